import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's settings and saved games, kept in record 1 of one record store: sound, wheel, the
 * player's name, look and setup flag, and the games kept for Continue.
 */
public final class Records
{
    private static final String storeName = "WoFRecords";
    private WoFApp app;

    /** Saved games by slot: 0 a standard game, 2 an amount challenge. */
    private byte[][] slots = new byte[3][];

    /** The saved game that select() picked. */
    public byte[] selected;

    public Records(WoFApp app)
    {
        this.app = app;
    }

    /** Loads what was saved into the app, its sound and player 0; without a store nothing changes. */
    public final void load()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
            app.sound.enabled = in.readBoolean();
            WoFApp.setWheel(in.readByte());
            WoFApp.wheelChosen = in.readBoolean();
            WordGuesser player = app.gameScreen.game.players[0];
            player.name = in.readUTF();
            player.needsSetup = in.readBoolean();
            player.persona = new Persona(in.readByte(), in.readByte(), in.readByte());
            app.savedProgress[0] = in.readByte();
            for (int i = 0; i < slots.length; i++)
            {
                int length = in.readShort();
                slots[i] = length == 0 ? null : new byte[length];
                if (length > 0)
                    in.readFully(slots[i]);
            }
        }
        catch (Exception e)
        {
            // A first run keeps the defaults.
        }
    }

    public final void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            WordGuesser player = app.gameScreen.game.players[0];
            out.writeBoolean(app.sound.enabled);
            out.writeByte(WoFApp.getWheel());
            out.writeBoolean(WoFApp.wheelChosen);
            out.writeUTF(player.name);
            out.writeBoolean(player.needsSetup);
            out.writeByte(player.persona.hairStyle);
            out.writeByte(player.persona.skinTone);
            out.writeByte(player.persona.clothStyle);
            out.writeByte(app.savedProgress[0]);
            for (int i = 0; i < slots.length; i++)
            {
                out.writeShort(slots[i] == null ? 0 : slots[i].length);
                if (slots[i] != null)
                    out.write(slots[i]);
            }
            GameData.writeRecord(storeName, bytes.toByteArray());
        }
        catch (Exception e)
        {
            // The settings stay in memory.
        }
    }

    /** Whether a slot holds a saved game. */
    public final boolean isUnlocked(int slot)
    {
        return slots[slot] != null;
    }

    public final void select(int slot)
    {
        selected = slots[slot];
    }

    /** Keeps a game in its slot for Continue, or drops the slot's game when game is null. */
    public final void keep(int slot, byte[] game)
    {
        slots[slot] = game;
        if (game != null)
            app.savedProgress[0] = slot;
        else if (app.savedProgress[0] == slot)
            app.savedProgress[0] = -1;
        save();
    }

    /** A new game of type 3 (standard) or 6 (amount challenge) replaces that kind's saved game. */
    public final void grant(int type)
    {
        keep(type == 6 ? 2 : 0, null);
    }

    /** Back to a new player with no name and no saved games; sound and wheel stay. */
    public final void reset()
    {
        app.gameScreen.game.players[0] = new WordGuesser();
        slots = new byte[3][];
        app.savedProgress[0] = -1;
        save();
    }
}
