import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * The game's texts, one entry a line of a text resource.
 */
public final class Strings
{
    public static String[] text;

    /** The lines of a UTF-8 text resource; the two characters \n in a line stand for a line break. */
    public static String[] readLines(String name)
    {
        Vector lines = new Vector();
        try
        {
            InputStream in = Strings.class.getResourceAsStream(name);
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1)
            {
                if (c == '\n')
                {
                    lines.addElement(TextRenderer.replaceAll(line.toString(), "\\n", '\n'));
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            }
            reader.close();
        }
        catch (Exception e)
        {
            // A missing resource gives the lines read so far.
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
