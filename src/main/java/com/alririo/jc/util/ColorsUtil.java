package com.alririo.jc.util;

import java.util.Random;

/**
 * Random colours for new categories.
 */
public class ColorsUtil {

    private static final Random sRandom = new Random();

    /**
     * Any fully opaque ARGB colour.
     */
    public static int createRandomColor() {
        return 0xFF000000 | sRandom.nextInt(0x1000000);
    }

    /**
     * One colour of the array picked at random.
     */
    public static int getRandomColorFromArray(int[] colors) {
        return colors[sRandom.nextInt(colors.length)];
    }
}
