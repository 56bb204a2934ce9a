// Stand-in for GuideView's config.DismissType (com.github.mreram:showcaseview).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType { anywhere, targetView }
