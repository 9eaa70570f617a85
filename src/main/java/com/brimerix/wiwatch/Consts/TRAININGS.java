/*
 * Nine workout types, each pairing a numeric code from 1 to 9 with a Turkish display label.
 * fromValue turns a code back into its constant through a HashMap that is built on the first call.
 * A code with no match returns null.
 */
package com.brimerix.wiwatch.Consts;

import java.util.HashMap;
import java.util.Map;

public enum TRAININGS {

    OUTDOOR_RUN (1, "DIŞ KOŞU"),
    OUTDOOR_WALK(2, "DIŞ YÜRÜYÜŞ"),
    INDOOR_RUN(3, "KOŞU BANDI KOŞU"),
    INDOOR_WALK(4, "KOŞU BANDI YÜRÜYÜŞ"),
    HIKING(5, "DOĞA YÜRÜYÜŞ"),
    MOUNTAIN(6, "TIRMANMA"),
    SPINNING(7, "FITNES BİSİKLET"),
    OUTDOOR_CYCLE(8, "DOĞA BİSİKLET"),
    FITNESS(9, "FITNES");


    private final Integer value;
    private final String text;

    /**
     * A mapping between the integer code and its corresponding Status to a hash map.
     */
    private static Map<Integer, TRAININGS> valueToTrainingMapping;

    private TRAININGS(Integer value, String text){
        this.value = value;
        this.text = text;
    }

    /**
     * For example, fromValue(8) builds the map if needed and returns OUTDOOR_CYCLE, while
     * fromValue(10) or fromValue(null) returns null.
     */
    public static TRAININGS fromValue(Integer value) {

        if(valueToTrainingMapping == null) {
            initMapping();
        }
        return valueToTrainingMapping.get(value);
    }

    private static void initMapping() {
        valueToTrainingMapping = new HashMap<Integer, TRAININGS>();
        for (TRAININGS s : values()) {
            // The map is keyed by each constant's code, so the codes must stay unique; if two were
            // equal, the later constant would replace the earlier one.
            valueToTrainingMapping.put(s.value, s);
        }
    }

    public Integer getValue(){
        return this.value;
    }

    public String getText(){
        return this.text;
    }

    @Override
    public String toString() {
        // Prints the code and label, such as Status{value=9, text='FITNES'}, rather than the
        // constant name, so code that needs "FITNESS" must call name() instead.
        return "Status{" +
                "value=" + value +
                ", text='" + text + '\'' +
                '}';
    }
}
