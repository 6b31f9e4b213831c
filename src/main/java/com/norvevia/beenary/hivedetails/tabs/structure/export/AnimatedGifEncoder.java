package com.norvevia.beenary.hivedetails.tabs.structure.export;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes bitmaps as the frames of an endlessly looping animated GIF. The GIF takes the size of the
 * first frame; each frame is shown for one second. The output stream is not closed.
 */
public class AnimatedGifEncoder {

    private static final long FRAME_DELAY_MS = 1000;

    private OutputStream out;
    private GifEncoder gifEncoder;

    /**
     * Sets the stream the GIF is written to. The header is written with the first frame, once the
     * size is known.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        gifEncoder = null;
        return true;
    }

    public boolean addFrame(Bitmap frame) {
        if (out == null || frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        try {
            if (gifEncoder == null) {
                // loop count 0 repeats the animation forever
                gifEncoder = new GifEncoder(out, width, height, 0);
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            ImageOptions options = new ImageOptions();
            options.setDelay(FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
            gifEncoder.addImage(pixels, width, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the GIF trailer. The stream stays open for the caller.
     */
    public boolean finish() {
        if (gifEncoder == null) {
            return false;
        }
        try {
            gifEncoder.finishEncoding();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            gifEncoder = null;
            out = null;
        }
    }
}
