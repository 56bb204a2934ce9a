// Stand-in for GuideView's config.Gravity (com.github.mreram:showcaseview).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity { auto, center }
