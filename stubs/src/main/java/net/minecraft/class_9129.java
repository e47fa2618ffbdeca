package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** Stand-in for the game's packet buffer: var-ints, longs, doubles, strings, UUIDs and positions. */
public class class_9129 {
    private byte[] data = new byte[64];
    private int writer, reader;

    private void put(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, writer * 2);
        data[writer++] = (byte) b;
    }

    private int get() {
        if (reader >= writer) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[reader++] & 0xFF;
    }

    public void method_10791(long value) {
        while ((value & ~0x7FL) != 0) {
            put((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put((int) value);
    }

    /**
     * Reads 7-bit groups with no cap on their count; the game's reader throws once a var-long runs
     * past ten bytes.
     */
    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = get();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void method_10804(int value) {
        method_10791(value & 0xFFFFFFFFL);
    }

    public int method_10816() {
        return (int) method_10792();
    }

    private void writeLong(long value) {
        for (int i = 56; i >= 0; i -= 8) put((int) (value >>> i));
    }

    private long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | get();
        return value;
    }

    public void method_52940(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public void method_10797(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    /**
     * Writes three var-ints where the game packs the position into one long, so the bytes differ,
     * although a round trip here gives back the same position.
     */
    public void method_10807(class_2338 pos) {
        method_10804(pos.x());
        method_10804(pos.y());
        method_10804(pos.z());
    }

    public class_2338 method_10811() {
        return new class_2338(method_10816(), method_10816(), method_10816());
    }

    public void method_10788(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
    }

    public String method_10800(int maxLength) {
        byte[] bytes = new byte[method_10816()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) get();
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength);
        return text;
    }
}
