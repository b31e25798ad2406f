/*
 * Holds three recording settings as public ints, with no logic or checks.
 */
package com.yx.extend;

/**
 * 录音参数
 */
public class AudioParam {
    public int mFrequency;
    public int mChannel;
    public int mSampBit;
}
