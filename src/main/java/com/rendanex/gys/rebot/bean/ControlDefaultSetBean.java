/*
 * Holds one named settings entry: an item_name, an is_defualt flag and eight integer fields named
 * by number. It only stores and returns these values through getters and setters and has no logic
 * of its own.
 */
package com.rendanex.gys.rebot.bean;

public class ControlDefaultSetBean {

  /**
   * Each int field reads as 0 until it is set; item_name reads as null.
   */
  private int id_10;

  private int id_31;

  private int id_11;

  private int id_12;
    private String item_name;

  private int id_203;

  private int id_22;

  private int id_20;

  private int id_21;

  /**
   * Only stored and returned here; no method in this class interprets it.
   */
  private int is_defualt;



    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getIs_defualt() {
        return is_defualt;
    }

    public void setIs_defualt(int is_defualt) {
        this.is_defualt = is_defualt;
    }

  public int getId_10() {
    return id_10;
  }

  public void setId_10(int id_10) {
    this.id_10 = id_10;
  }

  public int getId_31() {
    return id_31;
  }

  public void setId_31(int id_31) {
    this.id_31 = id_31;
  }

  public int getId_11() {
    return id_11;
  }

  public void setId_11(int id_11) {
    this.id_11 = id_11;
  }

  public int getId_12() {
    return id_12;
  }

  public void setId_12(int id_12) {
    this.id_12 = id_12;
  }

  public int getId_203() {
    return id_203;
  }

  public void setId_203(int id_203) {
    this.id_203 = id_203;
  }

  public int getId_22() {
    return id_22;
  }

  public void setId_22(int id_22) {
    this.id_22 = id_22;
  }

  public int getId_20() {
    return id_20;
  }

  public void setId_20(int id_20) {
    this.id_20 = id_20;
  }

  public int getId_21() {
    return id_21;
  }

  public void setId_21(int id_21) {
    this.id_21 = id_21;
  }
}
