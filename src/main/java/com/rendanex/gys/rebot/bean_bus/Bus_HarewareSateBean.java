/*
 * Carries one snapshot of hardware state: two liquid levels, battery and charging flags, and stop
 * and standby states. Several fields have two setters, the usual one and a short alias such as
 * setBat_state or setLocked, and both write the same field. In the helper checks an int flag
 * counts as set only when it equals 1. getChargeState folds the two charging flags into one code.
 */
package com.rendanex.gys.rebot.bean_bus;

public class Bus_HarewareSateBean {

    private float disinfect_l_liquid;
    private float disinfect_r_liquid;
    private int   dc_state;
    private int   battery_percentage;
    private int   e_stop;
    private int   scram_state;
    private int   standby_mode;
    private int   liquid_low;
    private int   manual_clean_state;
    private int   electrode_state;
    private int   hand_charge_state;

    public float getDisinfect_l_liquid() {
        return disinfect_l_liquid;
    }

    public void setDisinfect_l_liquid(float disinfect_l_liquid) {
        this.disinfect_l_liquid = disinfect_l_liquid;
    }

    public float getDisinfect_r_liquid() {
        return disinfect_r_liquid;
    }

    public void setDisinfect_r_liquid(float disinfect_r_liquid) {
        this.disinfect_r_liquid = disinfect_r_liquid;
    }

    public int getHand_charge_state() {
        return hand_charge_state;
    }

    public void setHand_charge_state(int hand_charge_state) {
        this.hand_charge_state = hand_charge_state;
    }

    public int getBattery_percentage() {
        return battery_percentage;
    }

    public int getDc_state() {
        return dc_state;
    }

    public void setDc_state(int dc_state) {
        this.dc_state = dc_state;
    }


    /**
     * Alias of setDc_state. It writes dc_state, not a separate battery state field.
     */
    public void setBat_state(int dc_state) {
        this.dc_state = dc_state;
    }

    public void setBattery_percentage(int battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    /**
     * Alias of setBattery_percentage, writing the same field.
     */
    public void setBat_percentage(int battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    public int getE_stop() {
        return e_stop;
    }

    public void setE_stop(int e_stop) {
        this.e_stop = e_stop;
    }

    public int getStandby_mode() {
        return standby_mode;
    }

    public void setStandby_mode(int standby_mode) {
        this.standby_mode = standby_mode;
    }

    public int getLiquid_low() {
        return liquid_low;
    }

    public void setLiquid_low(int liquid_low) {
        this.liquid_low = liquid_low;
    }

    public int getManual_clean_state() {
        return manual_clean_state;
    }

    public void setManual_clean_state(int manual_clean_state) {
        this.manual_clean_state = manual_clean_state;
    }

    /**
     * Alias of setManual_clean_state, writing the same field.
     */
    public void setManual(int manual_clean_state) {
        this.manual_clean_state = manual_clean_state;
    }

    public int getElectrode_state() {
        return electrode_state;
    }

    public void setElectrode_state(int electrode_state) {
        this.electrode_state = electrode_state;
    }

    public int getScram_state() {
        return scram_state;
    }

    public void setScram_state(int scram_state) {
        this.scram_state = scram_state;
    }

    /**
     * Alias of setScram_state. It writes scram_state.
     */
    public void setLocked(int scram_state) {
        this.scram_state = scram_state;
    }


    /**
     * True when either charging flag equals exactly 1. Any other value, such as 2, counts as not
     * charging.
     */
    public boolean isDcChargeOrHandCharge(){
        return dc_state==1||hand_charge_state==1;
    }
    /**
     * Checks only dc_state, so hand charging alone returns false here.
     */
    public boolean isDcCharge(){
        return dc_state==1;
    }
    // 2: hand charging, 1: dc charging, 0: not charging
    public int getChargeState(){
        // Hand charging is checked first, so when both flags are 1 the result is 2.
        if(hand_charge_state==1){
            return 2;
        }else if(dc_state==1){
            return 1;
        }else{
            return 0;
        }
    }
}
