package unnamed;

import fentelin.CommonMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameUtil
{
    /**
    * Width of the screen in pixels
    */
    static public short screenWidth;

    /**
    * Height of the screen in pixels
    */
    static public short screenHeight;

    // Default start (actual state is loaded from record store)
    static public boolean musicOn = true;

    static public int selectedLang = -1;	// selected language index

    static public String levelNames[] = {
        "","","",""
    };

    // number of levels per mode
    static public int[] levelLimits = {0,0, 0,0};

    // current level per mode
    static public int[] levelProgress = {0,0, 1,1};

    static public int highScore = 0;
    static public int bestTime = 0;

	static public BitmapFont smallFont;
	static public BitmapFont bigFont;
	static public BitmapFont currentFont;

	public static int flashFrame = 0;
	public static int flashColor = 0;
	public static boolean flashing = false;

    /**
    * Create the fonts used in the game
    */
    static public void initFonts()
    {
    	smallFont = new BitmapFont("smallfont.png",
								   "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"",
								   5, 7);
		bigFont = new BitmapFont("bigfont.png",
								   "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!/(),.-:'\"",
								   7, 10);
		currentFont = bigFont;

		loadSettings();
    }

    /**
    * Load the program/user settings from the saved record store
    */
    static public void loadSettings()
    {
        RecordStore rs = null;
        RecordEnumeration re = null;

        try
        {
            rs = RecordStore.openRecordStore("config", true);
            if (rs.getNumRecords() > 0)
            {
                re = rs.enumerateRecords(null, null, false);
                ByteArrayInputStream bais = new ByteArrayInputStream(re.nextRecord());
                DataInputStream dis = new DataInputStream(bais);

                musicOn = dis.readBoolean();
				// The fields must be read in exactly the order saveSettings writes them: boolean,
				// four ints, then a byte.
				levelProgress[2] = dis.readInt();
				levelProgress[3] = dis.readInt();
				highScore = dis.readInt();
				bestTime = dis.readInt();
				selectedLang = dis.readByte();
				// A language index at or above languageCount falls back to 0. languageCount must
				// be loaded before this check, or it is still 0 and any index resets.
				if (languageCount <= selectedLang)
				{
					selectedLang = 0;
				}
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            if (re != null)     re.destroy();
            if (rs != null)     rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    /**
    * Save the program/user settings to the record store
    */
    static public void saveSettings()
    {
        // First, delete any existing record store
        try
        {
            // The store is deleted and rebuilt, so it only ever holds one record, which
            // loadSettings reads as the first one.
            RecordStore.deleteRecordStore("config");
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        catch (RecordStoreException e)
        {
            // Any other deletion error gives up, so the old settings are kept rather than a second
            // record being added.
            return;
        }

        RecordStore rs = null;
        try
        {
            // Create record store
            rs = RecordStore.openRecordStore("config", true);
            // Create the byte array stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos =new DataOutputStream(baos);

            dos.writeBoolean(musicOn);
			dos.writeInt(levelProgress[2]);
			dos.writeInt(levelProgress[3]);
			dos.writeInt(highScore);
			dos.writeInt(bestTime);
			// selectedLang is stored as a single byte, so -1 is written as -1 and is then reset to
			// 0 by the bound check on load.
			dos.writeByte((byte)selectedLang);

            byte[] record = baos.toByteArray();
            // Save
            rs.addRecord(record,0,record.length);
        }
        catch (Exception e)
        {
        }

        try
        {
            if (rs != null)     rs.closeRecordStore();
        }
        catch (Exception e)
        {
        }
    }

    /**
    * Stores the canvas size as the screen size
    */
    public static void updateScreenSize(Canvas c)
    {
        screenHeight = (short) c.getHeight();
        screenWidth = (short) c.getWidth();
    }

    public static int wrapIndex(int x, int size)
    {
        // The result lands in 0..size-1 even for negative x. For example, x = -7 with size 5 gives
        // 3. A size of 0 throws an exception.
        return ((x % size) + size) % size;
    }

    public static void setClip(final int x, final int y, final int width, final int height, final Graphics graphics){
        graphics.setClip(x, y, width, height);
    }

    public static String readString(DataInputStream in) throws IOException
    {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes);
    }

    public static void writeString(DataOutputStream out, String s) throws IOException
    {
        byte[] bytes = s.getBytes();
        out.writeInt( bytes.length );
        out.write( bytes );
    }

    public static SpriteSheet loadLogo()
    {
        SpriteSheet logo = SpriteSheet.load("gflogo.png",1);
        logo.defineRegionWithOffset(0,0,logo.getWidth(),logo.getHeight(),logo.getWidth()/2,logo.getHeight()/2,0);
        return logo;
    }

    /**
     * Draws a flash over the whole screen, ignoring the current clip settings.
     *
     * While flashing is set, flashFrame is increased once per call
     * until the flash ends after three frames.
     */
    public static void drawFlash(Graphics graphics, Canvas canvas)
    {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
    	int clipH = graphics.getClipHeight();

        // Allows to fill the whole frame
        setClip(0,0,
                screenWidth,
                screenHeight,
                graphics);

        // fill each 3rd line
        if (flashing)
        {
            // Line y gets colour for every y with y mod 3 at most flashFrame. Frame 0 fills every
            // third line, and frame 2 fills every line.
            for (int offset = 0; offset < screenHeight / 3 + 1; offset++)
            {
                graphics.setColor(flashColor);
                for (int lineFrame = 0; lineFrame <= flashFrame; lineFrame++)
                {
                    int y = (offset * 3) + lineFrame;
                    graphics.drawLine(0, y,
                            screenWidth,
                            y);
                }
            }

            flashFrame++;
            // The flash ends after three drawn frames, numbered 0 to 2.
            flashing = flashFrame < 3;
        }
        setClip(clipX, clipY,
                clipW,
                clipH,
                graphics);
    }

    /**
     * Repaints the canvas until the flash animation has finished
     */
    static public void flashScreen()
    {
        Canvas canvas = CommonMidlet.canvas;

        flashFrame = 0;
        flashing = true;
        // This blocks the calling thread until the paint routine calls drawFlash three times. If
        // the canvas never calls drawFlash, the loop does not end.
        while (flashing)
        {
            canvas.repaint();
            canvas.serviceRepaints();
        }
    }

    /**
    * Returns an array of strings loaded from the Lang.java.cantina.txt file
    */
    public static String[] loadLanguage()
    {
        String[] result = null;
        try
        {
            InputStream in = "".getClass().getResourceAsStream("/Lang.java.cantina.txt");
            DataInputStream dis = new DataInputStream(in);
            languageCount = dis.readUnsignedByte();
            stringCount = dis.readInt();

            // Actual language to load
            int lang = 0;
            // An index outside the language range, including the default -1, loads language 0.
            if ((0 <= selectedLang) && (selectedLang < languageCount))
            {
                lang = selectedLang;
            }

            result = new String[stringCount];

            int i = 0;
            int j = 0;
            // Each string may be at most 5000 bytes, and every language must hold stringCount
            // strings in the same order.
            byte[] buff = new byte[5000];

            // Strings are zero terminated; only those of the selected language are kept
            for (int k = 0; k < languageCount; k++)
            {
                for (i = 0; i < stringCount; i++)
                {
                    for (j = 0; ; j++)
                    {
                        // The bytes are read from the raw stream, after the header read through
                        // dis. At end of stream read returns -1, which is not zero, so the loop
                        // keeps storing bytes until the buffer index goes out of range.
                        byte b = (byte) in.read();
                        if (b == '\0')
                        {
                            break;
                        }
                        buff[j] = b;
                    }

                    if (lang == k)
                    {
                        result[i] = new String(buff,0,j);
                    }
                }
            }

            dis.close();
        }
        catch (Exception e)
        {
        }

        return result;
    }

	static public int languageCount;
	static public int stringCount;
	static public String[] strings;

	static public String getString(int i)
	{
		if (strings == null)
		{
			// Before the strings are loaded, every lookup returns an empty string.
			return "";

		}
		return strings[i];
	}

    static public Random random = new Random();

    /**
     * Returns a random number in the range 0 to range-1
     */
    static public int randomInt(int range)
    {
        // wrapIndex keeps negative results from nextInt inside 0..range-1.
        return GameUtil.wrapIndex(random.nextInt(), range);
    }
}
