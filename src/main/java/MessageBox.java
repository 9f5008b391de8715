import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of wrapped text. Lines past the box's height go into pages, one String a page, which the
 * owner shows one after the other.
 */
public final class MessageBox
{
    public Vector pages = new Vector();
    public boolean framed = false;
    private GameCanvas owner;
    private int y;
    private int height;
    private String[] lines = new String[0];

    public MessageBox(GameCanvas owner, int y, int height)
    {
        this.owner = owner;
        this.y = y;
        this.height = height;
    }

    public final void setText(String text)
    {
        String[] all = TextRenderer.wrapText(text, owner.getWidth() - 16, 9);
        int perPage = Math.max(1, height / TextRenderer.cellHeight(9));
        lines = new String[Math.min(perPage, all.length)];
        System.arraycopy(all, 0, lines, 0, lines.length);
        for (int first = lines.length; first < all.length; first += perPage)
        {
            StringBuffer page = new StringBuffer(all[first]);
            for (int i = first + 1; i < all.length && i < first + perPage; i++)
                page.append('\n').append(all[i]);
            pages.addElement(page.toString());
        }
    }

    /** Draws the lines centred in the box, over a filled background when clear is set. */
    public final void paint(Graphics g, boolean clear)
    {
        int width = owner.getWidth();
        g.setClip(0, 0, width, owner.getHeight());
        if (clear)
        {
            g.setColor(0x002244);
            g.fillRect(4, y, width - 8, height);
        }
        if (framed)
        {
            g.setColor(0xFFFFFF);
            g.drawRect(4, y, width - 9, height - 1);
        }
        int lineY = y + (height - lines.length * TextRenderer.cellHeight(9)) / 2;
        for (int i = 0; i < lines.length; i++)
        {
            TextRenderer.drawLine(g, lines[i], 9, -1, lineY, false, false, null, 0, 0, 0);
            lineY += TextRenderer.cellHeight(9);
        }
    }
}
