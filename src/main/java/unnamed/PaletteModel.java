/*
 * The three color palettes for link strokes. Each pairs one of BaseLinkShape's gradients with a
 * localized display name, returned by toString, and a fixed internal name, returned by getName.
 * BaseLinkShape reads the gradient of the application's current palette model.
 */
package unnamed;

import com.lorrerel.NamedItem;
import com.lorrerel.graphics.ColorGradient;
import com.lannetia.app.FLRes;

/**
 * Defines the set of color palettes.
 */
public enum PaletteModel implements NamedItem
{
	RED_GRAY_BLACK(BaseLinkShape.RED_GRAY_BLACK_GRADIENT, "fl.colors.red.gray.black", "Colors.RedGrayBlack"),
	RED_YELLOW_BLACK(BaseLinkShape.RED_YELLOW_BLACK_GRADIENT, "fl.colors.red.yellow.black", "Colors.RedYellowBlack"),
	RED_YELLOW_GREEN(BaseLinkShape.RED_YELLOW_GREEN_GRADIENT, "fl.colors.red.yellow.green", "Colors.RedYellowGreen");

	private PaletteModel(ColorGradient gradient, String localizationKey, String name)
	{
		this.gradient = gradient;
		// The localized name is looked up once, when the enum initializes.
		this.localizedName = FLRes.INSTANCE.getString(localizationKey);
		this.name = name;
	}

	public final ColorGradient getGradient()
	{
		return gradient;
	}

	@Override
	public final String toString()
	{
		return localizedName;
	}

	@Override
	public final String getName()
	{
		return name;
	}

	private final ColorGradient gradient;
	private final String localizedName;
	private final String name;
}
