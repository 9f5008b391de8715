import javax.microedition.lcdui.Image;

/**
 * Recolours an image's pixels. Each replacement works on the pixels as the passes before it left
 * them, and build() makes an image of the current pixels.
 */
public final class PixelImageBuilder
{
    public Image result;
    private int[] pixels;
    private int width;
    private int height;

    public final void load(int unused, String name)
    {
        try
        {
            Image image = Image.createImage(name);
            width = image.getWidth();
            height = image.getHeight();
            pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
        }
        catch (Exception e)
        {
            pixels = new int[0];
            width = height = 0;
        }
    }

    /** Gives every pixel of colour (r, g, b) the colour (r2, g2, b2), keeping its alpha. */
    public final void replaceColor(int r, int g, int b, int r2, int g2, int b2)
    {
        int from = r << 16 | g << 8 | b;
        int to = r2 << 16 | g2 << 8 | b2;
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xFFFFFF) == from)
                pixels[i] = pixels[i] & 0xFF000000 | to;
    }

    public final void build()
    {
        result = width == 0 ? null : Image.createRGBImage(pixels, width, height, true);
    }
}
