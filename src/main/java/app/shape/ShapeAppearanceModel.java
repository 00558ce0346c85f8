/*
 * Describes an outline as four corner treatments, four corner sizes and four edge treatments.
 * Models are made through the Builder: set by hand, copied from an existing model with toBuilder,
 * or filled from theme attributes. The attribute path first reads a shape appearance style and an
 * optional overlay, then resolves each corner's family and size, falling back to shared values.
 * The with and transform methods leave this model as is; they copy it into a Builder, change the
 * sizes and build a new model.
 */
package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import resources.Styleable;

public class ShapeAppearanceModel {

    public static final CornerSize HALF_CORNER_SIZE = new RelativeCornerSize(0.5f);
    /**
     * These fields are package-private and not final, so code in this package can change a built
     * model directly; Builder(ShapeAppearanceModel) copies these references.
     */
    CornerTreatment topLeftCorner;
    CornerTreatment topRightCorner;
    CornerTreatment bottomRightCorner;
    CornerTreatment bottomLeftCorner;
    CornerSize topLeftCornerSize;
    CornerSize topRightCornerSize;
    CornerSize bottomRightCornerSize;
    CornerSize bottomLeftCornerSize;
    EdgeTreatment topEdge;
    EdgeTreatment rightEdge;
    EdgeTreatment bottomEdge;
    EdgeTreatment leftEdge;

    /**
     * Uses the same defaults as Builder(): TreatmentFactory's default corner and edge treatments
     * with zero absolute sizes, so this constructor and builder().build() start from the same
     * settings.
     */
    public ShapeAppearanceModel() {
        topLeftCorner = TreatmentFactory.defaultCorner();
        topRightCorner = TreatmentFactory.defaultCorner();
        bottomLeftCorner = TreatmentFactory.defaultCorner();
        bottomRightCorner = TreatmentFactory.defaultCorner();
        topLeftCornerSize = new AbsoluteCornerSize(0);
        topRightCornerSize = new AbsoluteCornerSize(0);
        bottomLeftCornerSize = new AbsoluteCornerSize(0);
        bottomRightCornerSize = new AbsoluteCornerSize(0);
        topEdge = TreatmentFactory.defaultEdge();
        rightEdge = TreatmentFactory.defaultEdge();
        bottomEdge = TreatmentFactory.defaultEdge();
        leftEdge = TreatmentFactory.defaultEdge();
    }

    /**
     * Copies the builder's references, so several models built from one builder share their
     * treatment and size objects.
     */
    private ShapeAppearanceModel(Builder builder) {
        topLeftCorner = builder.topLeftCorner;
        topRightCorner = builder.topRightCorner;
        bottomLeftCorner = builder.bottomLeftCorner;
        bottomRightCorner = builder.bottomRightCorner;
        topLeftCornerSize = builder.topLeftCornerSize;
        topRightCornerSize = builder.topRightCornerSize;
        bottomLeftCornerSize = builder.bottomLeftCornerSize;
        bottomRightCornerSize = builder.bottomRightCornerSize;
        topEdge = builder.topEdge;
        rightEdge = builder.rightEdge;
        bottomEdge = builder.bottomEdge;
        leftEdge = builder.leftEdge;
    }


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Passes a default size of 0, so any corner with no size attribute ends up as
     * AbsoluteCornerSize(0). Here i is applied as the base theme, and i2 as an overlay when it is
     * nonzero.
     */
    public static Builder builder(
    Context context, int i, int i2) {
        return builderFromStyleDefault(context, i, i2, 0);
    }


    private static Builder builderFromStyleDefault(
    Context context, int i, int i2, int i3) {
        return builderFromStyleResolved(context, i, i2, new AbsoluteCornerSize(i3));
    }


    private static Builder builderFromStyleResolved(
    Context context, int i, int i2, CornerSize cornerSize) {
        // i becomes the theme of the wrapper from which the attributes are read.
        ContextThemeWrapper contextThemeWrapper =
            new ContextThemeWrapper(context, i);
        // The overlay wraps the base wrapper, so its attribute values take precedence over those
        // of i; an i2 of 0 means no overlay.
        if (i2 != 0) {
            contextThemeWrapper = new ContextThemeWrapper(contextThemeWrapper, i2);
        }
        TypedArray obtainStyledAttributes = contextThemeWrapper.obtainStyledAttributes(Styleable.ShapeAppearance);
        try {
            // cornerFamily defaults to 0, and each per-corner family falls back to it. For
            // example, cornerFamily 1 with only cornerFamilyTopLeft 0 set gives 0 for top-left and
            // 1 for the other three corners.
            int cornerFamily = obtainStyledAttributes.getInt(Styleable.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft = obtainStyledAttributes.getInt(Styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight = obtainStyledAttributes.getInt(Styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight = obtainStyledAttributes.getInt(Styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft = obtainStyledAttributes.getInt(Styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            // all falls back to the caller's default size, and each corner's size falls back to
            // all. For example, cornerSize 8dp and cornerSizeTopLeft 50% at density 2 give a
            // relative 0.5 for top-left and 16 pixels absolute for the others; with neither set,
            // all four corners use the default.
            CornerSize all = readCornerSize(obtainStyledAttributes, Styleable.ShapeAppearance_cornerSize, cornerSize);
            // Each setXCorner(int, CornerSize) call installs the family's treatment first and then
            // the size, so the resolved size replaces any size the treatment carried.
            return new Builder().setTopLeftCorner(cornerFamilyTopLeft, readCornerSize(obtainStyledAttributes, Styleable.ShapeAppearance_cornerSizeTopLeft, all)).setTopRightCorner(cornerFamilyTopRight, readCornerSize(obtainStyledAttributes, Styleable.ShapeAppearance_cornerSizeTopRight, all)).setBottomRightCorner(cornerFamilyBottomRight, readCornerSize(obtainStyledAttributes, Styleable.ShapeAppearance_cornerSizeBottomRight, all)).setBottomLeftCorner(cornerFamilyBottomLeft, readCornerSize(obtainStyledAttributes, Styleable.ShapeAppearance_cornerSizeBottomLeft, all));
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading an attribute
            // throws.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Entry point for a view's attributes. Here i and i2 reach obtainStyledAttributes as the
     * default style attribute and default style resource, and corners without a size default to 0.
     */
    public static Builder builder(Context context, AttributeSet attributeSet, int i, int i2) {
        return builderFromAttributesDefault(context, attributeSet, i, i2, 0);
    }

    public static Builder builderFromAttributesDefault(
    Context context, AttributeSet attributeSet, int i, int i2, int i3) {
        return builderFromAttributesResolved(context, attributeSet, i, i2, new AbsoluteCornerSize(i3));
    }


    public static Builder builderFromAttributesResolved(
    Context context, AttributeSet attributeSet, int i, int i2, CornerSize cornerSize) {
        // Only the shapeAppearance and shapeAppearanceOverlay references are read here; an absent
        // reference yields 0, which builderFromStyleResolved treats as no overlay when it is the
        // second.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.ShapeStyle, i, i2);
        int resourceId = obtainStyledAttributes.getResourceId(Styleable.ShapeStyle_shapeAppearance, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(Styleable.ShapeStyle_shapeAppearanceOverlay, 0);
        // Recycled before resolving, because only the two resource ids are needed afterwards.
        obtainStyledAttributes.recycle();
        return builderFromStyleResolved(context, resourceId, resourceId2, cornerSize);
    }

    private static CornerSize readCornerSize(
    TypedArray typedArray, int index, CornerSize defaultSize) {
        // peekValue returns null when the attribute is absent, in which case the default size
        // applies.
        TypedValue peekValue = typedArray.peekValue(index);
        if (peekValue == null) {
            return defaultSize;
        // type 5 is a dimension, type 6 a fraction
        } else if (peekValue.type == 5) {
            // complexToDimensionPixelSize converts a dimension such as 8dp to whole pixels for the
            // current display, so at density 2 it gives 16.
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(peekValue.data, typedArray.getResources().getDisplayMetrics()));
        } else {
            // A fraction such as 50% gives 0.5, because the base and parent base are both 1; any
            // other value type falls back to the default.
            return peekValue.type == 6 ? new RelativeCornerSize(peekValue.getFraction(1.0F, 1.0F)) : defaultSize;
        }
    }

    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    public CornerSize getBottomRightCornerSize() {
        return bottomRightCornerSize;
    }

    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    public CornerSize getBottomLeftCornerSize() {
        return bottomLeftCornerSize;
    }

    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    public CornerSize getTopLeftCornerSize() {
        return topLeftCornerSize;
    }

    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    public CornerSize getTopRightCornerSize() {
        return topRightCornerSize;
    }

    /**
     * True only when all three checks hold: every edge is exactly EdgeTreatment, all four corners
     * are rounded, and all four sizes measure equal on rectF.
     */
    public boolean isRoundRect(RectF rectF) {
        // getClass().equals rejects subclasses of EdgeTreatment, so any custom edge rules out a
        // plain round rect.
        boolean hasDefaultEdges = leftEdge.getClass().equals(EdgeTreatment.class) && rightEdge.getClass().equals(EdgeTreatment.class) && topEdge.getClass().equals(EdgeTreatment.class) && bottomEdge.getClass().equals(EdgeTreatment.class);
        float cornerSize = topLeftCornerSize.getCornerSize(rectF);
        // Sizes are resolved against rectF and compared with exact float equality. For example,
        // four sizes resolving to 8 pass, while any one of them at 8.5 fails.
        boolean hasEqualCornerSizes = topRightCornerSize.getCornerSize(rectF) == cornerSize && bottomRightCornerSize.getCornerSize(rectF) == cornerSize && bottomLeftCornerSize.getCornerSize(rectF) == cornerSize;
        // Uses instanceof, so subclasses of RoundedCornerTreatment count as rounded, unlike the
        // exact class check on the edges.
        boolean hasRoundedCorners = topLeftCorner instanceof RoundedCornerTreatment && topRightCorner instanceof RoundedCornerTreatment && bottomLeftCorner instanceof RoundedCornerTreatment && bottomRightCorner instanceof RoundedCornerTreatment;
        if (!hasDefaultEdges || !hasEqualCornerSizes || !hasRoundedCorners) {
            return false;
        }
        return true;
    }

    /**
     * The builder starts from this model's current references, and replacing them in the builder
     * leaves this model untouched.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Replaces all four sizes with AbsoluteCornerSize(f) and keeps the treatments and edges.
     */
    public ShapeAppearanceModel withUniformCornerSize(float f) {
        return toBuilder().setAllCornerSizes(f).build();
    }

    /**
     * Installs the same CornerSize object on all four corners of the copy.
     */
    public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /**
     * Calls the mapper once per corner on that corner's current size and installs each result as
     * the new size, keeping the treatments and edges.
     */
    public ShapeAppearanceModel transformCornerSizes(CornerSizeMapper cornerSizeMapper) {
        return toBuilder().setTopLeftCornerSize(cornerSizeMapper.apply(getTopLeftCornerSize())).setTopRightCornerSize(cornerSizeMapper.apply(getTopRightCornerSize())).setBottomLeftCornerSize(cornerSizeMapper.apply(getBottomLeftCornerSize())).setBottomRightCornerSize(cornerSizeMapper.apply(getBottomRightCornerSize())).build();
    }

    /**
     * Function from one corner size to another, used by transformCornerSizes.
     */
    public interface CornerSizeMapper {

        CornerSize apply(CornerSize cornerSize);
    }


    /**
     * Mutable collector for the twelve settings. Each setter returns this for chaining, and build
     * copies the current values into a new model, so one builder can produce several models.
     */
    public static final class Builder {
        private CornerTreatment topLeftCorner;
        private CornerTreatment topRightCorner;
        private CornerTreatment bottomLeftCorner;
        private CornerTreatment bottomRightCorner;
        private CornerSize topLeftCornerSize;
        private CornerSize topRightCornerSize;
        private CornerSize bottomLeftCornerSize;
        private CornerSize bottomRightCornerSize;
        private EdgeTreatment topEdge;
        private EdgeTreatment rightEdge;
        private EdgeTreatment bottomEdge;
        private EdgeTreatment leftEdge;

        /**
         * Defaults are TreatmentFactory's default corner and edge treatments with zero-size
         * absolute corners.
         */
        public Builder() {
            topLeftCorner = TreatmentFactory.defaultCorner();
            topRightCorner = TreatmentFactory.defaultCorner();
            bottomLeftCorner = TreatmentFactory.defaultCorner();
            bottomRightCorner = TreatmentFactory.defaultCorner();
            topLeftCornerSize = new AbsoluteCornerSize(0);
            topRightCornerSize = new AbsoluteCornerSize(0);
            bottomLeftCornerSize = new AbsoluteCornerSize(0);
            bottomRightCornerSize = new AbsoluteCornerSize(0);
            topEdge = TreatmentFactory.defaultEdge();
            rightEdge = TreatmentFactory.defaultEdge();
            bottomEdge = TreatmentFactory.defaultEdge();
            leftEdge = TreatmentFactory.defaultEdge();
        }

        /**
         * Copies references only, so the builder and the source model share treatment and size
         * objects until a setter replaces one.
         */
        public Builder(ShapeAppearanceModel shapeAppearanceModel) {
            topLeftCorner = shapeAppearanceModel.topLeftCorner;
            topRightCorner = shapeAppearanceModel.topRightCorner;
            bottomLeftCorner = shapeAppearanceModel.bottomLeftCorner;
            bottomRightCorner = shapeAppearanceModel.bottomRightCorner;
            topLeftCornerSize = shapeAppearanceModel.topLeftCornerSize;
            topRightCornerSize = shapeAppearanceModel.topRightCornerSize;
            bottomLeftCornerSize = shapeAppearanceModel.bottomLeftCornerSize;
            bottomRightCornerSize = shapeAppearanceModel.bottomRightCornerSize;
            topEdge = shapeAppearanceModel.topEdge;
            rightEdge = shapeAppearanceModel.rightEdge;
            bottomEdge = shapeAppearanceModel.bottomEdge;
            leftEdge = shapeAppearanceModel.leftEdge;
        }

        // Returns -1 when the treatment carries no size of its own
        private static float getTreatmentSize(CornerTreatment cornerTreatment) {
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).radius;
            }
            return cornerTreatment instanceof CutCornerTreatment ? ((CutCornerTreatment) cornerTreatment).size : -1.0f;
        }

        public Builder setTopLeftCornerSize(float f) {
            topLeftCornerSize = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setTopLeftCornerSize(CornerSize cornerSize) {
            topLeftCornerSize = cornerSize;
            return this;
        }

        public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
            // Sets the treatment first and the size second, so cornerSize overwrites any size the
            // factory's treatment carried.
            return setTopRightCorner(TreatmentFactory.corner(cornerFamily)).setTopRightCornerSize(cornerSize);
        }

        /**
         * Setting a treatment that carries a size also sets the corner size to that value as
         * absolute. For example, a RoundedCornerTreatment with radius 12 gives
         * AbsoluteCornerSize(12); other treatments leave the size unchanged.
         */
        public Builder setTopRightCorner(CornerTreatment cornerTreatment) {
            topRightCorner = cornerTreatment;
            float treatmentSize = getTreatmentSize(cornerTreatment);
            if (treatmentSize != -1.0f) {
                setTopRightCornerSize(treatmentSize);
            }
            return this;
        }

        public Builder setTopRightCornerSize(float f) {
            topRightCornerSize = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setTopRightCornerSize(CornerSize cornerSize) {
            topRightCornerSize = cornerSize;
            return this;
        }

        /**
         * Each call makes a new model, so the builder can keep being changed and built again.
         */
        public ShapeAppearanceModel build() {
            return new ShapeAppearanceModel(this);
        }

        /**
         * Sets four absolute sizes of f; for example, 4 gives AbsoluteCornerSize(4) on every
         * corner, and the treatments are left alone.
         */
        public Builder setAllCornerSizes(float f) {
            return setTopLeftCornerSize(f).setTopRightCornerSize(f).setBottomRightCornerSize(f).setBottomLeftCornerSize(f);
        }

        /**
         * The same CornerSize object ends up shared by all four corners.
         */
        public Builder setAllCornerSizes(CornerSize cornerSize) {
            return setTopLeftCornerSize(cornerSize).setTopRightCornerSize(cornerSize).setBottomLeftCornerSize(cornerSize).setBottomRightCornerSize(cornerSize);
        }

        public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
            // Same order as setTopRightCorner(int, CornerSize), so the passed size wins over the
            // treatment's own size.
            return setBottomRightCorner(TreatmentFactory.corner(cornerFamily)).setBottomRightCornerSize(cornerSize);
        }

        /**
         * Follows the same rule as setTopRightCorner(CornerTreatment): a sized treatment also
         * overwrites the corner size.
         */
        public Builder setBottomRightCorner(CornerTreatment cornerTreatment) {
            bottomRightCorner = cornerTreatment;
            float treatmentSize = getTreatmentSize(cornerTreatment);
            if (treatmentSize != -1.0f) {
                setBottomRightCornerSize(treatmentSize);
            }
            return this;
        }

        public Builder setBottomRightCornerSize(float f) {
            bottomRightCornerSize = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setBottomRightCornerSize(CornerSize cornerSize) {
            bottomRightCornerSize = cornerSize;
            return this;
        }

        public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
            // Same order as setTopRightCorner(int, CornerSize), so the passed size wins.
            return setBottomLeftCorner(TreatmentFactory.corner(cornerFamily)).setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Follows the same rule as setTopRightCorner(CornerTreatment).
         */
        public Builder setBottomLeftCorner(CornerTreatment cornerTreatment) {
            bottomLeftCorner = cornerTreatment;
            float treatmentSize = getTreatmentSize(cornerTreatment);
            if (treatmentSize != -1.0f) {
                setBottomLeftCornerSize(treatmentSize);
            }
            return this;
        }

        public Builder setBottomLeftCornerSize(float f) {
            bottomLeftCornerSize = new AbsoluteCornerSize(f);
            return this;
        }

        public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
            bottomLeftCornerSize = cornerSize;
            return this;
        }

        public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
            // Same order as setTopRightCorner(int, CornerSize), so the passed size wins.
            return setTopLeftCorner(TreatmentFactory.corner(cornerFamily)).setTopLeftCornerSize(cornerSize);
        }

        /**
         * Follows the same rule as setTopRightCorner(CornerTreatment).
         */
        public Builder setTopLeftCorner(CornerTreatment cornerTreatment) {
            topLeftCorner = cornerTreatment;
            float treatmentSize = getTreatmentSize(cornerTreatment);
            if (treatmentSize != -1.0f) {
                setTopLeftCornerSize(treatmentSize);
            }
            return this;
        }
    }
}
