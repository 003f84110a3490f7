package com.melnetec.sxttpjc;

public final class Styleable {
    public static final int[] PtrClassicHeader = {R.attr.ptr_rotate_ani_time};
}
