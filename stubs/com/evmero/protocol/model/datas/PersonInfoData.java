// Stand-in for the watch's SDK (com.evmero.protocol): the user's profile and targets sent to the watch.
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ESex;

public class PersonInfoData {

    private final ESex sex;
    private final int height;
    private final int weight;
    private final int age;
    private final int stepAim;
    private final int sleepAim;

    /** height in cm, weight in kg, stepAim in steps, sleepAim in minutes. */
    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim, int sleepAim) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
        this.sleepAim = sleepAim;
    }

    public ESex getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getStepAim() {
        return stepAim;
    }

    public int getSleepAim() {
        return sleepAim;
    }
}
