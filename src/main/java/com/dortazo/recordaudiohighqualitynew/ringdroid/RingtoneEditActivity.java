/*
 * Loads a WAV or MP3 file named by the intent's data and reads its length from the file's own
 * bytes. Saving parses the typed start and end, clamps the end to that length and picks an unused
 * name beside the source. It then copies the range: for WAV, whole sample frames behind a freshly
 * built header; for MP3, the whole Layer III frames whose start time falls in the range. The new
 * file is announced with a broadcast and handed back before the screen closes.
 */
package com.dortazo.recordaudiohighqualitynew.ringdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.R;
import com.dortazo.recordaudiohighqualitynew.wav.WavRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Cut editor: opened with ACTION_EDIT and a file path as data, it saves the part between a start
 * and an end (in seconds) beside the file, in the same format, and returns its path as "result".
 */
public class RingtoneEditActivity extends Activity {
    /** Layer III bitrates in kbit/s by index: MPEG-2/2.5, then MPEG-1; 0 marks free or bad. */
    private static final int[][] BITRATES = {
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}};
    private File file;
    private long durationMs;
    private EditText startEdit;
    private EditText endEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ringtone_edit);
        // The data URI's text is used directly as a file path, so the caller must pass a plain
        // path rather than a content URI.
        file = new File(getIntent().getData().toString());
        // Read once here; save clamps the end to it, so a file still growing after this point is
        // cut only up to this length.
        durationMs = durationMs(file);
        ((TextView) findViewById(R.id.tv_cut_name)).setText(file.getName());
        ((TextView) findViewById(R.id.tv_cut_duration)).setText(getString(R.string.cut_duration, durationMs / 1000.0));
        startEdit = (EditText) findViewById(R.id.edt_cut_start);
        endEdit = (EditText) findViewById(R.id.edt_cut_end);
        startEdit.setText("0");
        // Saving with the boxes untouched copies the whole file, e.g. 0 to 12.5 for a 12500 ms
        // file.
        endEdit.setText(String.valueOf(durationMs / 1000.0));
        findViewById(R.id.btn_cut_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_cut_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save() {
        long start;
        long end;
        try {
            // Seconds are typed as decimals and truncated to whole milliseconds: 1.2345 becomes
            // 1234.
            start = (long) (Double.parseDouble(startEdit.getText().toString()) * 1000);
            end = Math.min((long) (Double.parseDouble(endEdit.getText().toString()) * 1000), durationMs);
        } catch (NumberFormatException e) {
            // Unparsable text in either box gives an empty range, which falls into the bad-range
            // message below.
            start = end = 0;
        }
        if (start >= end) {
            Toast.makeText(this, R.string.cut_bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out;
        int n = 1;
        // For talk.wav this tries talk_cut1.wav, talk_cut2.wav and so on until a name is free, so
        // an earlier cut is never overwritten.
        do {
            out = new File(file.getParent(), name.substring(0, dot) + "_cut" + n++ + name.substring(dot));
        } while (out.exists());
        try {
            cut(file, out, start, end);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.cut_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        UtilsFun.sendBroadcastFile(this, out.getPath());
        setResult(RESULT_OK, new Intent().putExtra("result", out.getPath()));
        finish();
    }

    static boolean isWav(File f) {
        return f.getName().toLowerCase(Locale.US).endsWith(".wav");
    }

    /** Length read from the file itself: WAV header and data size, or MP3 frames; 0 if unreadable. */
    static long durationMs(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            if (isWav(f)) {
                long[] w = wavInfo(in);
                // Bytes per second are channels × rate × bits / 8; stereo 16-bit at 44100 Hz gives
                // 176400, so 1764000 data bytes last 10000 ms. With no fmt chunk the divisor is
                // zero, and the ArithmeticException is caught and gives 0.
                return w[4] * 1000 / (w[1] * w[0] * w[2] / 8);
            }
            return mp3Scan(in, 0, 0)[0];
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Writes the part of in from startMs to endMs to out: WAV PCM with a new header, MP3 whole frames. */
    static void cut(File in, File out, long startMs, long endMs) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(in, "r");
             OutputStream o = new BufferedOutputStream(new FileOutputStream(out))) {
            long from;
            long to;
            if (isWav(in)) {
                long[] w = wavInfo(f);
                long align = w[0] * w[2] / 8;
                long rate = w[1] * align;
                // Milliseconds become bytes, floored to whole sample frames, capped at the data
                // size and moved past the header: at 176400 bytes/s with 4-byte frames, 1234 ms
                // gives 217677 bytes, floored to 217676.
                from = w[3] + Math.min(startMs * rate / 1000 / align * align, w[4] / align * align);
                to = w[3] + Math.min(endMs * rate / 1000 / align * align, w[4] / align * align);
                o.write(WavRecorder.header((int) w[0], (int) w[1], (int) w[2], to - from));
            } else {
                long[] m = mp3Scan(f, startMs, endMs);
                from = m[1];
                to = m[2];
            }
            byte[] buf = new byte[65536];
            f.seek(from);
            for (long left = to - from; left > 0; ) {
                int n = f.read(buf, 0, (int) Math.min(buf.length, left));
                o.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** Walks a WAV's chunks: {channels, sample rate, bits per sample, data offset, data size}. */
    static long[] wavInfo(RandomAccessFile f) throws IOException {
        long[] w = new long[5];
        byte[] h = new byte[24];
        ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
        // Chunks start after the 12-byte RIFF/WAVE preamble; if no data chunk is found before the
        // end, the walk stops with the data fields still zero.
        for (long pos = 12; pos + 8 <= f.length(); ) {
            f.seek(pos);
            f.readFully(h, 0, 8);
            // Chunk sizes are unsigned 32-bit, so they are widened with a mask rather than read as
            // a negative int.
            long size = b.getInt(4) & 0xffffffffL;
            String id = new String(h, 0, 4, StandardCharsets.US_ASCII);
            if (id.equals("data")) {
                w[3] = pos + 8;
                // a header written before the end of recording may not hold the real size
                w[4] = Math.min(size, f.length() - w[3]);
                break;
            }
            if (id.equals("fmt ")) {
                f.readFully(h, 8, 16);
                // Offsets in h count from the chunk head: the fmt body starts at 8, so channels
                // sit at 10, the rate at 12 and bits per sample at 22.
                w[0] = b.getShort(10);
                w[1] = b.getInt(12);
                w[2] = b.getShort(22);
            }
            // Odd-sized chunks are followed by one pad byte: a 17-byte chunk moves pos on by 8 +
            // 17 + 1 = 26.
            pos += 8 + size + (size & 1);
        }
        return w;
    }

    /**
     * Walks an MP3's Layer III frames after any ID3v2 tag, leaving out a Xing/Info first frame:
     * {duration ms, offset of the first frame starting in [startMs, endMs), end of the last one}.
     */
    static long[] mp3Scan(RandomAccessFile f, long startMs, long endMs) throws IOException {
        long[] r = new long[3];
        byte[] h = new byte[40];
        long pos = 0;
        double ms = 0;
        boolean first = true;
        f.readFully(h, 0, 10);
        if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
            // The ID3v2 size is four 7-bit bytes, plus the 10-byte header and 10 more with the
            // footer flag: size bytes 00 00 02 01 give 257, so frames are sought from 267.
            pos = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | h[9] & 0x7f)
                    + ((h[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= f.length()) {
            f.seek(pos);
            int n = f.read(h, 0, h.length);
            int version = h[1] >> 3 & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int rateIndex = h[2] >> 2 & 3;
            int bitrate = BITRATES[version == 3 ? 1 : 0][h[2] >> 4 & 15];
            // Anything without an 11-bit sync, a known version, Layer III, a listed bitrate and a
            // valid rate index is skipped one byte at a time until a header lines up.
            if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0 || version == 1 || (h[1] >> 1 & 3) != 1
                    || bitrate == 0 || rateIndex == 3) {
                pos++;
                continue;
            }
            int rate = new int[]{44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            // MPEG-1 at 128 kbit/s and 44100 Hz gives 144 × 128000 / 44100 = 417 bytes, plus one
            // when the padding bit is set.
            int length = (version == 3 ? 144 : 72) * bitrate * 1000 / rate + (h[2] >> 1 & 1);
            String text = new String(h, 0, n, StandardCharsets.ISO_8859_1);
            // Only the first valid frame can be taken as a tag frame; it adds no time and is never
            // copied.
            if (!first || !(text.contains("Xing") || text.contains("Info"))) {
                if (ms >= startMs && ms < endMs) {
                    if (r[2] == 0) {
                        r[1] = pos;
                    }
                    r[2] = Math.min(pos + length, f.length());
                }
                // An MPEG-1 frame holds 1152 samples and an MPEG-2/2.5 frame 576, about 26.12 ms
                // per MPEG-1 frame at 44100 Hz; summing as a double keeps the fractions.
                ms += (version == 3 ? 1152 : 576) * 1000.0 / rate;
            }
            first = false;
            pos += length;
        }
        // If no frame starts in the range, both offsets stay 0 and cut writes an empty file.
        r[0] = (long) ms;
        return r;
    }
}
