import javax.microedition.lcdui.Image;

/**
 * Loads the images by id. A missing image gives null.
 */
public final class ImageLoader
{
    /** Resource paths by image id. */
    public static final String[] resourceNames = new String[45];

    private static final Image[] cache = new Image[45];

    static
    {
        for (int i = 0; i < resourceNames.length; i++)
            resourceNames[i] = "/images/" + i + ".png";
    }

    /** The image of an id, loaded once and kept. */
    public static Image load(int id)
    {
        if (cache[id] == null)
            cache[id] = create(resourceNames[id]);
        return cache[id];
    }

    /** The image of an id in a language, for example /images/40_en.png. */
    public static Image loadLocalized(int id, String language)
    {
        return create(suffixed(id, language));
    }

    /** One of the variants of an image, for example /images/38_1.png. */
    public static Image loadVariant(int id, int variant)
    {
        return create(suffixed(id, String.valueOf(variant)));
    }

    private static String suffixed(int id, String suffix)
    {
        String name = resourceNames[id];
        return name.substring(0, name.length() - 4) + "_" + suffix + ".png";
    }

    private static Image create(String name)
    {
        try
        {
            return Image.createImage(name);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
