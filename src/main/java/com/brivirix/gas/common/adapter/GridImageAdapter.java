package com.brivirix.gas.common.adapter;

/** Holds the listener that the picture pickers are opened through. */
public class GridImageAdapter {
    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
