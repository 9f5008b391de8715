/*
 * Keeps statistics, high scores, history and banked money in static objects and moves them to and
 * from record 1 of one record store as a single byte stream. load and save handle the same fields
 * in the same order, so a change to one must be matched in the other or every later field is read
 * shifted. Failures are swallowed in both: load keeps whatever was read before the failure, and
 * save leaves the data only in memory.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Statistics, high scores, history and banked money, kept together in record 1 of one record
 * store.
 */
public final class GameData
{
    private static final String storeName = "WoFData";
    public static Stats stats = new Stats();
    public static Scores scores = new Scores();
    public static History history = new History();
    public static Progress progress = new Progress();

    /** Reads 4 bytes, big-endian. */
    public static int readInt(byte[] buffer, int index)
    {
        // & 255 stops sign extension of each byte; bytes 0, 0, 1, 0 give 256.
        return (buffer[index] & 255) << 24 | (buffer[index + 1] & 255) << 16 | (buffer[index + 2] & 255) << 8 | buffer[index + 3] & 255;
    }

    /** Writes 4 bytes, big-endian. */
    public static void writeInt(byte[] buffer, int index, int value)
    {
        // The casts keep the low 8 bits of each shift, the inverse of readInt.
        buffer[index] = (byte) (value >> 24);
        buffer[index + 1] = (byte) (value >> 16);
        buffer[index + 2] = (byte) (value >> 8);
        buffer[index + 3] = (byte) value;
    }

    /** Loads the saved data; without a store everything stays empty. */
    public static void load()
    {
        try
        {
            // false means a missing store is not created; the open throws and the defaults stay.
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            // The record is copied into memory first, so the store can be closed before parsing.
            rs.closeRecordStore();
            for (int i = 0; i < stats.counts.length; i++)
                stats.counts[i] = in.readInt();
            for (int level = 0; level < 3; level++)
                for (int i = 0; i < 5; i++)
                {
                    String name = in.readUTF();
                    // An empty string stands for an empty slot.
                    scores.names[level][i] = name.length() == 0 ? null : name;
                    scores.totals[level][i] = in.readInt();
                }
            history.count = in.readByte();
            for (int i = 0; i < history.count; i++)
            {
                history.types[i] = in.readByte();
                history.totals[i] = in.readInt();
                history.won[i] = in.readBoolean();
            }
            progress.value = in.readInt();
        }
        catch (Exception e)
        {
            // Nothing saved yet.
        }
    }

    public static void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < stats.counts.length; i++)
                out.writeInt(stats.counts[i]);
            for (int level = 0; level < 3; level++)
                for (int i = 0; i < 5; i++)
                {
                    out.writeUTF(scores.names[level][i] == null ? "" : scores.names[level][i]);
                    out.writeInt(scores.totals[level][i]);
                }
            // The count takes one byte, and load reads it back with readByte.
            out.writeByte(history.count);
            for (int i = 0; i < history.count; i++)
            {
                out.writeByte(history.types[i]);
                out.writeInt(history.totals[i]);
                out.writeBoolean(history.won[i]);
            }
            out.writeInt(progress.value);
            writeRecord(storeName, bytes.toByteArray());
        }
        catch (Exception e)
        {
            // The data stays in memory.
        }
    }

    /** Writes record 1 of a store, making the store and the record when they are missing. */
    public static void writeRecord(String name, byte[] data) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        // A new store has no records, so addRecord creates record 1; after that, setRecord
        // replaces it.
        if (rs.getNumRecords() == 0)
            rs.addRecord(data, 0, data.length);
        else
            rs.setRecord(1, data, 0, data.length);
        rs.closeRecordStore();
    }
}
