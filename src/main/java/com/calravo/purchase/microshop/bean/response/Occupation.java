/*
 * Holds two string lists, one under male and one under female, with plain accessors; toString
 * prints both, showing null for a list that was never set.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Occupation implements Serializable{

    ArrayList<String> male;
    ArrayList<String> female;

    public ArrayList<String> getMale() {
        return male;
    }

    public void setMale(ArrayList<String> male) {
        this.male = male;
    }

    public ArrayList<String> getFemale() {
        return female;
    }

    public void setFemale(ArrayList<String> female) {
        this.female = female;
    }

    @Override
    public String toString() {
        return "Occupation{" +
                "male=" + male +
                ", female=" + female +
                '}';
    }
}
