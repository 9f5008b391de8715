import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Skin, hair and cloth images drawn at one anchor to form a single figure.
 */
public final class PersonaLayers {
	private Image hairImage;
	private Image skinImage;
	/** Clothing image representation. */
	private Image clothImage;

	/** Creates a new instance of PersonaLayers. */
	public PersonaLayers(Persona persona, int layers) {
		refreshLayers(persona, layers);
	}

	/** Refresh the persona layers with the specified layer code. */
	public final void refreshLayers(Persona persona, int layers) {
		// Codes 0 and 1 fall through to load all three images. Code 3 loads cloth only, and code 2
		// loads hair only. Other codes load nothing.
		switch(layers) {
			case 0:
			case 1: loadHair(persona);
				loadSkin(persona);
			case 3: loadCloth(persona);
				break;
			case 2: loadHair(persona);
		}
	}

	/** Itemize all hair supportable, depending on hair/skin adjustments. */
	private void loadHair(Persona persona) {
		String hairImageName = "";
		// Skin tones above 3 add 3, so style 0–2 picks f1–f3 for tones 0–3 and m1–m3 for tones
		// 4–7. Any other sum leaves the name empty. The load then throws, and the catch keeps the
		// previous image.
		switch(persona.hairStyle + (persona.skinTone > 3 ? 3 : 0)) {
			case 0: hairImageName = "/personas/hairf1.png";
				break;
			case 1: hairImageName = "/personas/hairf2.png";
				break;
			case 2: hairImageName = "/personas/hairf3.png";
				break;
			case 3: hairImageName = "/personas/hairm1.png";
				break;
			case 4: hairImageName = "/personas/hairm2.png";
				break;
			case 5: hairImageName = "/personas/hairm3.png";
				break;
		}
		try {
			hairImage = Image.createImage(hairImageName);
		}
		catch(Exception e) {
			
		}
	}

	/** Itemize all clothing supportable, depending on hair/skin adjustments. */
	private void loadCloth(Persona persona) {
		String cloth = "";
		// Uses the same offset rule as the hair.
		switch(persona.clothStyle + (persona.skinTone > 3 ? 3 : 0)) {
			case 0: cloth = "/personas/clothf1.png";
				break;
			case 1: cloth = "/personas/clothf2.png";
				break;
			case 2: cloth = "/personas/clothf3.png";
				break;
			case 3: cloth = "/personas/clothm1.png";
				break;
			case 4: cloth = "/personas/clothm2.png";
				break;
			case 5: cloth = "/personas/clothm3.png";
				break;
		}
		try {
			clothImage = Image.createImage(cloth);
		}
		catch(Exception e) {
			
		}
	}

	/** Itemize all skins available for use. These have one to one coordination depending on persona data. */
	private void loadSkin(Persona persona) {
		String skin = "";
		// Skin tones 0–7 each have their own image.
		switch(persona.skinTone) {
			case 0: skin = "/personas/skinf1.png";
				break;
			case 1: skin = "/personas/skinf2.png";
				break;
			case 2: skin = "/personas/skinf3.png";
				break;
			case 3: skin = "/personas/skinf4.png";
				break;
			case 4: skin = "/personas/skinm1.png";
				break;
			case 5: skin = "/personas/skinm2.png";
				break;
			case 6: skin = "/personas/skinm3.png";
				break;
			case 7: skin = "/personas/skinm4.png";
				break;
		}
		try {
			skinImage = Image.createImage(skin);
		}
		catch(Exception e) {

		}
	}

	/** Draw all layers of the persona so that they look like they are one object. */
	public final void drawLayers(Graphics g, int x, int y) {
		// Drawing order sets the stacking: cloth lands on top.
		g.drawImage(skinImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(hairImage, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(clothImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Get the height of the persona.  This is how tall the persona is when using all layers. */
	public final int getHeight() {
		// Size comes from the skin layer alone, or 0 if it failed to load.
		return skinImage == null ? 0 : skinImage.getHeight();
	}

	/** Get the width of the persona.  This is how wide the persona is when using all layers. */
	public final int getWidth() {
		return skinImage == null ? 0 : skinImage.getWidth();
	}

}
