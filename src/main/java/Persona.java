import javax.microedition.lcdui.Graphics;

/**
 * Appearance is three style bytes. The images are built only in the constructors and in
 * rebuildLayers.
 */
public final class Persona {
	public byte hairStyle = 0;
	public byte skinTone = 0;
	public byte clothStyle = 0;
	public PersonaLayers layers;
	public boolean dirty = false;
	
	/** Creates a new instance of Persona */
	public Persona() {
		// Layer code 0 loads the hair, skin and cloth images.
		layers = new PersonaLayers(this, 0);
	}
	
	/** Create a persona with the given properties */
	public Persona(int hairStyle, int skinTone, int clothStyle) {
		this.hairStyle = (byte) hairStyle;
		this.skinTone = (byte) skinTone;
		this.clothStyle = (byte) clothStyle;
		layers = new PersonaLayers(this, 0);
	}
	
	/** Rebuild the image layers given the current settings */
	public final void rebuildLayers() {
		// Changing the style fields does not reload images, so call this afterwards. It does not
		// set dirty.
		layers = new PersonaLayers(this, 0);
	}
	
	/** Draw the persona at the given position.  Draws only when dirty unless < force >. */
	public final void draw(Graphics g, int x, int y, boolean force) {
		if(dirty || force) layers.drawLayers(g, x, y);
		// dirty is cleared even when nothing was drawn, so each change is drawn once unless
		// forced.
		dirty = false;
	}
	
	/** Get the layers height. */
	public final int getHeight() {
		return layers.getHeight();
	}
	
	/** Get the layers width. */
	public final int getWidth() {
		return layers.getWidth();
	}
}
