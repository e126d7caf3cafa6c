/*
 * Groups event classes for bracelet bind, bind-state, unbind and bind-query results, each carrying
 * a state code and a message, plus one empty marker event. The classes share no state; each is an
 * independent payload.
 */
package com.rennotec.goldeasy.eventbus;

import com.rennotec.goldeasy.entity.Bracelet;

import java.util.List;

public class BraceletNotify {

    public static class BindBraceletState{
        public String msg;
        public int state;

        public BindBraceletState(int state, String msg) {
            this.state = state;
            this.msg = msg;
        }
    }

    public static class BindBracelet{
        public String msg;
        public int state;

        public BindBracelet(int state, String msg) {
            this.state = state;
            this.msg = msg;
        }
    }

    public static class UnBindBracelet{
        public String msg;
        public int state;

        public UnBindBracelet(int state, String msg) {
            this.state = state;
            this.msg = msg;
        }
    }

    public static class QueryBindBracelet{
        public String msg;
        public int state;
        /**
         * Not set by the constructor, so it stays null unless the sender assigns it after
         * construction.
         */
        public List<Bracelet> bracelets;
        public QueryBindBracelet(int state, String msg) {
            this.state = state;
            this.msg = msg;
        }
    }

        public static class ReadBraceletConfigOk {
        }

}
