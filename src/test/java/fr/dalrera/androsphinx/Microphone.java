package fr.dalrera.androsphinx;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.shadows.ShadowAudioRecord;

/** The microphone of the tests and the example: words spoken by espeak-ng, fed to AudioRecord. */
public class Microphone {

    /** Feeds AudioRecord with the given samples, then silence. */
    public static void feed(short[] samples) {
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = position[0] < samples.length ? samples[position[0]++] : 0;
                }
                return size;
            }
        });
    }

    /** The words spoken by espeak-ng as 16 kHz mono 16-bit samples, followed by a second of silence. */
    public static short[] speak(String words, File folder) throws IOException, InterruptedException {
        File wav = new File(folder, "speech.wav");
        File raw = new File(folder, "speech.raw");
        run("espeak-ng", "-w", wav.getPath(), words);
        run("sox", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-L", "-t", "raw",
                raw.getPath(), "pad", "0", "1");
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        return samples;
    }

    private static void run(String... command) throws IOException, InterruptedException {
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
