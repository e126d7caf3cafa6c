package com.rennotec.goldeasy.Jinterface;

/**
 * Receives step totals with distance and calories.
 */
public interface IStepListener {
    /**
     * 步数数据变化
     * @param stepCount 步数
     * @param disTanceCount 距离
     * @param calorieCount 卡路里
     */
    public void onStepChange(int stepCount, float disTanceCount ,int calorieCount );
}
