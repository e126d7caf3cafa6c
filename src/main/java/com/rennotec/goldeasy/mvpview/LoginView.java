/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package com.rennotec.goldeasy.mvpview;

public interface LoginView {
}
