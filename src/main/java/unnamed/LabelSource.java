package unnamed;

/**
 * Gives the text a palette shows in place of the editor while no single element is selected.
 */
interface LabelSource {
	/**
	 * The palette that is to show the text is passed in, so one source can serve several palettes.
	 */
	String getLabel(Palette palette);
}
