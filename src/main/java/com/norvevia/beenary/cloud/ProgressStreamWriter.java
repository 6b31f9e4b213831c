/*
 * Adds to one running character total in the overridden write and append calls of an
 * OutputStreamWriter, and logs the total after each of these calls. Encoding and output are left
 * to the superclass, so the count is in chars rather than the encoded bytes written.
 */
package com.norvevia.beenary.cloud;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class ProgressStreamWriter extends OutputStreamWriter {
    /**
     * Character total for this instance; it starts at 0 and nothing in the class resets it.
     */
    private long total = 0;

    public ProgressStreamWriter(OutputStream out) {
        super(out);
    }

    public ProgressStreamWriter(OutputStream out, String charsetName) throws UnsupportedEncodingException {
        super(out, charsetName);
    }

    public ProgressStreamWriter(OutputStream out, Charset cs) {
        super(out, cs);
    }

    public ProgressStreamWriter(OutputStream out, CharsetEncoder enc) {
        super(out, enc);
    }

    @Override
    public void write(char[] buffer) throws IOException {
        total += buffer.length;
        Log.e("caca", total + "");
        super.write(buffer);
    }

    @Override
    public void write(String str) throws IOException {
        total += str.length();
        Log.e("caca", total + "");
        super.write(str);
    }

    @Override
    public Writer append(CharSequence csq) throws IOException {
        total += csq.length();
        Log.e("caca", total + "");
        return super.append(csq);
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) throws IOException {
        // Adds the length of the subrange; for example, start 2 and end 5 add 3.
        total += end - start;
        Log.e("caca", total + "");
        return super.append(csq, start, end);
    }

    @Override
    public Writer append(char c) throws IOException {
        total += 1;
        Log.e("caca", total + "");
        return super.append(c);
    }

}
