/*
 * Holds fixed integer identifiers for one program, grouped by kind into static nested classes:
 * Styleable, Style, Str, Misc, Layout, Id, Drawable2, Dimen, Color, Attr, Animator2 and Anim. No
 * method computes anything. Each field either gets its value in its declaration, which makes it a
 * compile-time constant copied into every class that reads it, or is left blank and set once in
 * its class's static block, which runs the first time that class is used. Styleable pairs int
 * arrays, whose entries are Attr values, with index fields that give the position of each Attr
 * value inside its array. Values within a class have gaps and do not follow any single numeric
 * pattern, so each identifier has to be reached through its own field.
 */
package com.tencent.resources;

/**
 * Works only as a namespace: it declares no fields or methods of its own. Each nested class is
 * initialized on its own, so reading a blank field of Str runs only Str's static block and never
 * builds Styleable's arrays. Styleable's int fields are small array positions, and its arrays
 * repeat Attr values. Every other nested class keeps all its values under one upper half that no
 * other class uses, for example 0x7f08 in Str and 0x7f0f in Id. So a repeated name gives unrelated
 * numbers: action_settings is 0x7f080015 in Str and 0x7f0f045a in Id.
 */
public final class ResourceIds {
	/**
	 * Pairs each int array with one index field per array slot, named as the array name, an
	 * underscore and the Attr field name. Worked example: ArcShapeLayout_sweep_angle is 1,
	 * ArcShapeLayout[1] is 0x7f0100a4, and Attr.sweep_angle is 0x7f0100a4. Each array's index
	 * fields cover positions 0 to length minus one exactly once, and every array is kept in
	 * ascending order of value, so the index fields follow that order. Inserting a value mid-array
	 * moves every later entry one slot, after which each later index field would point at the
	 * wrong Attr value.
	 */
	public static final class Styleable {
		/**
		 * The six ArcShapeLayout indices run 0 to 5 over its six entries. orientation at 0 reads
		 * 0x7f01000a, which is Attr.orientation, width_rate at 2 reads 0x7f0100a5, and
		 * stroke_color at 5 reads the last entry, 0x7f0100a8. The fields are listed by name, not
		 * by position, so degree_rate_weight is declared first although it sits at position 3.
		 */
		public static final int ArcShapeLayout_degree_rate_weight = 3;
		public static final int ArcShapeLayout_orientation = 0;
		public static final int ArcShapeLayout_stroke_color = 5;
		public static final int ArcShapeLayout_stroke_width = 4;
		public static final int ArcShapeLayout_sweep_angle = 1;
		public static final int ArcShapeLayout_width_rate = 2;
		/**
		 * ArrowView_arrowColor has no initializer here and gets 0 in the static block below. The
		 * number equals a literal 0, but the field is not a compile-time constant. It cannot be a
		 * switch case label or an annotation value, other classes read it at run time, and the
		 * first such read runs Styleable's static block, which also builds all twenty-one arrays.
		 */
		public static final int ArrowView_arrowColor;
		public static final int ArrowView_arrowWidth;
		public static final int ArrowView_direction;
		/**
		 * AuctionNumberItemView indices 0 to 2 point at 0x7f010009, 0x7f01000d and 0x7f01000e,
		 * which are Attr.number, Attr.textColor and Attr.textSize. AuctionNumberView starts with
		 * the same three values, so number, textColor and textSize hold positions 0, 1 and 2 in
		 * both arrays.
		 */
		public static final int AuctionNumberItemView_number = 0;
		public static final int AuctionNumberItemView_textColor = 1;
		public static final int AuctionNumberItemView_textSize = 2;
		/**
		 * AuctionNumberView's own three attributes come after the shared ones because their
		 * values, 0x7f0100ac to 0x7f0100ae, are higher than 0x7f01000e. itemBackground at 5
		 * therefore reads 0x7f0100ae, Attr.itemBackground, even though it is declared first of the
		 * six; itemCount at 3 reads 0x7f0100ac and itemInterval at 4 reads 0x7f0100ad.
		 */
		public static final int AuctionNumberView_itemBackground = 5;
		public static final int AuctionNumberView_itemCount = 3;
		public static final int AuctionNumberView_itemInterval = 4;
		public static final int AuctionNumberView_number = 0;
		public static final int AuctionNumberView_textColor = 1;
		public static final int AuctionNumberView_textSize = 2;
		/**
		 * AutofitTextView indices 0, 1 and 2 read 0x7f0100af, 0x7f0100b0 and 0x7f0100b1, which are
		 * Attr.minTextSize, Attr.precision and Attr.sizeToFit. Here the name order and the value
		 * order happen to agree, so the declarations read in slot order.
		 */
		public static final int AutofitTextView_minTextSize = 0;
		public static final int AutofitTextView_precision = 1;
		public static final int AutofitTextView_sizeToFit = 2;
		/**
		 * The seven CircleIndicator indices are all set in the static block. ci_width gets 0 and
		 * ci_height gets 1 because the array holds Attr.ci_width, 0x7f0100b4, first and
		 * Attr.ci_height, 0x7f0100b5, second, while Attr.ci_drawable_unselected, 0x7f0100ba, is
		 * last at 6. Name order places ci_width last in these declarations although its position
		 * is 0.
		 */
		public static final int CircleIndicator_ci_animator;
		public static final int CircleIndicator_ci_animator_reverse;
		public static final int CircleIndicator_ci_drawable;
		public static final int CircleIndicator_ci_drawable_unselected;
		public static final int CircleIndicator_ci_height;
		public static final int CircleIndicator_ci_margin;
		public static final int CircleIndicator_ci_width;
		/**
		 * CommonCircleIndicator positions come from the static block: circleCount 0 reads
		 * 0x7f0100c0, circleRadius 1 reads 0x7f0100c1, circleColor 2 reads 0x7f0100c2,
		 * selectedIndex 3 reads 0x7f0100c3 and circleInterval 4 reads 0x7f0100c4. Being blank,
		 * none of the five can appear as a case label.
		 */
		public static final int CommonCircleIndicator_circleColor;
		public static final int CommonCircleIndicator_circleCount;
		public static final int CommonCircleIndicator_circleInterval;
		public static final int CommonCircleIndicator_circleRadius;
		public static final int CommonCircleIndicator_selectedIndex;
		/**
		 * CountDownView mixes shared and own attributes. duration at 0 reads 0x7f010002; textColor
		 * at 1 and textSize at 2 read 0x7f01000d and 0x7f01000e; borderWidth 3, borderColor 4,
		 * borderBackgroundColor 5 and sweep 6 read 0x7f0100c7 to 0x7f0100ca. Attr.duration also
		 * sits at position 0 of WaveAnimationView.
		 */
		public static final int CountDownView_borderBackgroundColor;
		public static final int CountDownView_borderColor;
		public static final int CountDownView_borderWidth;
		public static final int CountDownView_duration;
		public static final int CountDownView_sweep;
		public static final int CountDownView_textColor;
		public static final int CountDownView_textSize;
		/**
		 * CustomizeIndexIndicatorView positions follow the values 0x7f0100cb to 0x7f0100d0:
		 * indicatorCount 0, indicatorHorzMargin 1, indicatorWidth 2, indicatorHeight 3,
		 * seledIndicatorDrawable 4 and unSeledIndicatorDrawable 5. So width comes before height in
		 * the array although height is declared first here.
		 */
		public static final int CustomizeIndexIndicatorView_indicatorCount;
		public static final int CustomizeIndexIndicatorView_indicatorHeight;
		public static final int CustomizeIndexIndicatorView_indicatorHorzMargin;
		public static final int CustomizeIndexIndicatorView_indicatorWidth;
		public static final int CustomizeIndexIndicatorView_seledIndicatorDrawable;
		public static final int CustomizeIndexIndicatorView_unSeledIndicatorDrawable;
		/**
		 * The two slots of this pair come from the static block: aspectRadio at 0 reads
		 * Attr.aspectRadio, 0x7f0100e2, and baseOnWidth at 1 reads Attr.baseOnWidth, 0x7f0100e3.
		 */
		public static final int FixScaleLayout_aspectRadio;
		public static final int FixScaleLayout_baseOnWidth;
		/**
		 * GifTextureView_gifSource at 0 and GifTextureView_isOpaque at 1 are literal constants
		 * reading 0x7f0100e4 and 0x7f0100e5. Unlike the static-block indices around them, they can
		 * serve as switch case labels, and other classes hold copies of the numbers.
		 */
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		/**
		 * GifView's array has a single entry, so 0 is its only valid index, and it reads
		 * Attr.freezesAnimation, 0x7f0100e6.
		 */
		public static final int GifView_freezesAnimation = 0;
		/**
		 * KVArrowView has the largest array, with nine slots: keyText 0, valueText 1, keyTextColor
		 * 2, valueTextColor 3, keyTextSize 4, valueTextSize 5, hideArrow 6, showArrowBlack 7 and
		 * showValueTextLeft 8, matching 0x7f0100ee to 0x7f0100f6 in order. Key and value fields
		 * alternate by position, unlike their grouping by name here.
		 */
		public static final int KVArrowView_hideArrow;
		public static final int KVArrowView_keyText;
		public static final int KVArrowView_keyTextColor;
		public static final int KVArrowView_keyTextSize;
		public static final int KVArrowView_showArrowBlack;
		public static final int KVArrowView_showValueTextLeft;
		public static final int KVArrowView_valueText;
		public static final int KVArrowView_valueTextColor;
		public static final int KVArrowView_valueTextSize;
		/**
		 * MagicEmotionView puts textColor at 0 and textSize at 1 because the shared values
		 * 0x7f01000d and 0x7f01000e are lower than its own 0x7f0100fc to 0x7f0100fe. columnCount
		 * 2, emotionIconSize 3 and rowInterval 4 read those three own values.
		 */
		public static final int MagicEmotionView_columnCount;
		public static final int MagicEmotionView_emotionIconSize;
		public static final int MagicEmotionView_rowInterval;
		public static final int MagicEmotionView_textColor;
		public static final int MagicEmotionView_textSize;
		/**
		 * Position 0 of RecyclerView holds 0x010100c4, the only array entry in Styleable that has
		 * no matching Attr field and an upper half other than 0x7f01. Being the smallest value, it
		 * sorts first and pushes layoutManager, spanCount, reverseLayout and stackFromEnd to
		 * positions 1 to 4, reading 0x7f010123 to 0x7f010126. spanCount sits at 2, before
		 * reverseLayout at 3, though it is declared after it.
		 */
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		/**
		 * RoundImageView_roundPadding at 0 reads the single entry 0x7f010127, Attr.roundPadding.
		 * The package-qualified RoundImageView array further down also uses index 0, but its only
		 * entry is 0x7f010184, so the two index fields belong to different arrays even though both
		 * are 0.
		 */
		public static final int RoundImageView_roundPadding;
		/**
		 * StrokeTextView_innerColor at 1 and StrokeTextView_outerColor at 0 read 0x7f01014b and
		 * 0x7f01014a. Outer comes first in the array because its value is lower, even though inner
		 * is declared first here.
		 */
		public static final int StrokeTextView_innerColor = 1;
		public static final int StrokeTextView_outerColor = 0;
		/**
		 * The doubled TextProgressbar_TextProgressbar_ prefix still follows the naming rule,
		 * because the Attr fields themselves are called TextProgressbar_strokeColor,
		 * TextProgressbar_strokeWidth and TextProgressbar_text. strokeColor at 3 reads 0x7f010154,
		 * strokeWidth at 2 reads 0x7f010153, and text at 6 reads the last entry, 0x7f010157.
		 */
		public static final int TextProgressbar_TextProgressbar_strokeColor = 3;
		public static final int TextProgressbar_TextProgressbar_strokeWidth = 2;
		public static final int TextProgressbar_TextProgressbar_text = 6;
		/**
		 * progress at 4 and progressColor at 5 read 0x7f010155 and 0x7f010156, the middle of
		 * TextProgressbar's own run 0x7f010153 to 0x7f010157.
		 */
		public static final int TextProgressbar_progress = 4;
		public static final int TextProgressbar_progressColor = 5;
		/**
		 * TextProgressbar_textColor at 0 and TextProgressbar_textSize at 1 read the shared
		 * 0x7f01000d and 0x7f01000e. These sit below every TextProgressbar-specific value, so they
		 * take the first two slots.
		 */
		public static final int TextProgressbar_textColor = 0;
		public static final int TextProgressbar_textSize = 1;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		/**
		 * WaveAnimationView positions, all set in the static block: duration at 0 reads the shared
		 * 0x7f010002, the doubled-name color field at 1 reads Attr.WaveAnimationView_color,
		 * 0x7f010180, inner_width 2 and inner_height 3 read 0x7f010181 and 0x7f010182, and count 4
		 * reads 0x7f010183.
		 */
		public static final int WaveAnimationView_WaveAnimationView_color;
		public static final int WaveAnimationView_count;
		public static final int WaveAnimationView_duration;
		public static final int WaveAnimationView_inner_height;
		public static final int WaveAnimationView_inner_width;
		/**
		 * The only index for the package-qualified RoundImageView array; position 0 there reads
		 * 0x7f010184, which is Attr.LDP_roundPadding, so the field name ends in LDP_roundPadding
		 * after the array name.
		 */
		public static final int com_tencent_intervideo_customui_RoundImageView_LDP_roundPadding = 0;
		/**
		 * All twenty-one array fields are blank and filled in the static block. An array can never
		 * be a compile-time constant, so every read of one goes through Styleable at run time and
		 * the first read runs the whole block. They are declared in the same name order as the
		 * prefixes of their index fields above.
		 */
		public static final int[] ArcShapeLayout;
		public static final int[] ArrowView;
		public static final int[] AuctionNumberItemView;
		public static final int[] AuctionNumberView;
		public static final int[] AutofitTextView;
		public static final int[] CircleIndicator;
		public static final int[] CommonCircleIndicator;
		public static final int[] CountDownView;
		public static final int[] CustomizeIndexIndicatorView;
		public static final int[] FixScaleLayout;
		public static final int[] GifTextureView;
		public static final int[] GifView;
		public static final int[] KVArrowView;
		public static final int[] MagicEmotionView;
		/**
		 * RecyclerView has five entries and is the only array whose values span two upper halves,
		 * 0x0101 and 0x7f01, which is why its first slot is not an Attr value.
		 */
		public static final int[] RecyclerView;
		/**
		 * The two RoundImageView arrays each hold one value: 0x7f010127 here and 0x7f010184 in the
		 * package-qualified array below. Index 0 is valid for both, but it yields a different Attr
		 * value depending on which array is used.
		 */
		public static final int[] RoundImageView;
		public static final int[] StrokeTextView;
		public static final int[] TextProgressbar;
		public static final int[] ViewPagerIndicator;
		public static final int[] WaveAnimationView;
		public static final int[] com_tencent_intervideo_customui_RoundImageView;

		static {
			// Assigns every blank index field before any array. No statement reads another field,
			// so the order of the statements has no effect on the results. The JVM runs the block
			// once for the class, and other threads touching Styleable meanwhile wait until it
			// finishes.
			ArrowView_arrowColor = 0;
			ArrowView_arrowWidth = 1;
			ArrowView_direction = 2;
			// The CircleIndicator animator pair takes 3 and 4 and the drawable pair takes 5 and 6.
			// Width 0, height 1 and margin 2 are the three lowest, matching Attr values 0x7f0100b4
			// to 0x7f0100b6.
			CircleIndicator_ci_animator = 3;
			CircleIndicator_ci_animator_reverse = 4;
			CircleIndicator_ci_drawable = 5;
			CircleIndicator_ci_drawable_unselected = 6;
			CircleIndicator_ci_height = 1;
			CircleIndicator_ci_margin = 2;
			CircleIndicator_ci_width = 0;
			// These CommonCircleIndicator assignments appear in name order, so the values read 2,
			// 0, 4, 1, 3. Each still names the slot in the array built further down that holds the
			// matching Attr value.
			CommonCircleIndicator_circleColor = 2;
			CommonCircleIndicator_circleCount = 0;
			CommonCircleIndicator_circleInterval = 4;
			CommonCircleIndicator_circleRadius = 1;
			CommonCircleIndicator_selectedIndex = 3;
			// CountDownView values appear out of order too: 5, 4, 3, 0, 6, 1, 2. Together they
			// form the complete set 0 to 6 for its seven-entry array, so every slot has exactly
			// one name.
			CountDownView_borderBackgroundColor = 5;
			CountDownView_borderColor = 4;
			CountDownView_borderWidth = 3;
			CountDownView_duration = 0;
			CountDownView_sweep = 6;
			CountDownView_textColor = 1;
			CountDownView_textSize = 2;
			// Every index assigned here stays below the length of its array, for example 5 against
			// the six-entry CustomizeIndexIndicatorView. An index equal to the length would throw
			// ArrayIndexOutOfBoundsException when used to read the array.
			CustomizeIndexIndicatorView_indicatorCount = 0;
			CustomizeIndexIndicatorView_indicatorHeight = 3;
			CustomizeIndexIndicatorView_indicatorHorzMargin = 1;
			CustomizeIndexIndicatorView_indicatorWidth = 2;
			CustomizeIndexIndicatorView_seledIndicatorDrawable = 4;
			CustomizeIndexIndicatorView_unSeledIndicatorDrawable = 5;
			FixScaleLayout_aspectRadio = 0;
			FixScaleLayout_baseOnWidth = 1;
			// KVArrowView values here reach 8, the highest index in Styleable. That fits only
			// because its array, built below, has nine entries.
			KVArrowView_hideArrow = 6;
			KVArrowView_keyText = 0;
			KVArrowView_keyTextColor = 2;
			KVArrowView_keyTextSize = 4;
			KVArrowView_showArrowBlack = 7;
			KVArrowView_showValueTextLeft = 8;
			KVArrowView_valueText = 1;
			KVArrowView_valueTextColor = 3;
			KVArrowView_valueTextSize = 5;
			// MagicEmotionView_textColor is 0 here but AuctionNumberItemView_textColor,
			// AuctionNumberView_textColor and CountDownView_textColor are 1, because those arrays
			// start with a lower value. An index has meaning only together with its own array.
			MagicEmotionView_columnCount = 2;
			MagicEmotionView_emotionIconSize = 3;
			MagicEmotionView_rowInterval = 4;
			MagicEmotionView_textColor = 0;
			MagicEmotionView_textSize = 1;
			// RoundImageView_roundPadding gets 0, the only position in its one-entry array.
			RoundImageView_roundPadding = 0;
			// WaveAnimationView color is 1 and duration is 0 because Attr.duration, 0x7f010002, is
			// lower than every WaveAnimationView-specific value, the lowest of which is
			// 0x7f010180.
			WaveAnimationView_WaveAnimationView_color = 1;
			WaveAnimationView_count = 4;
			WaveAnimationView_duration = 0;
			WaveAnimationView_inner_height = 3;
			WaveAnimationView_inner_width = 2;
			// Built after the index fields. Slot 0 is 0x7f01000a (Attr.orientation); slots 1 to 5
			// are 0x7f0100a4 to 0x7f0100a8, which are sweep_angle, width_rate, degree_rate_weight,
			// stroke_width and stroke_color, in the order of their indices 1 to 5.
			ArcShapeLayout = new int[]{0x7f01000a, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8};
			// Entries 0x7f0100a9, 0x7f0100aa and 0x7f0100ab are Attr.arrowColor, Attr.arrowWidth
			// and Attr.direction, read at positions 0, 1 and 2.
			ArrowView = new int[]{0x7f0100a9, 0x7f0100aa, 0x7f0100ab};
			// These three entries equal the first three of AuctionNumberView on the next line.
			// Each line builds its own array object, so the two share equal leading values, not
			// storage.
			AuctionNumberItemView = new int[]{0x7f010009, 0x7f01000d, 0x7f01000e};
			AuctionNumberView = new int[]{0x7f010009, 0x7f01000d, 0x7f01000e, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae};
			AutofitTextView = new int[]{0x7f0100af, 0x7f0100b0, 0x7f0100b1};
			// Seven consecutive values, 0x7f0100b4 through 0x7f0100ba, with no gap. The line break
			// inside the initializer does not split the array.
			CircleIndicator = new int[]{0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9,
					0x7f0100ba};
			// Five consecutive values, 0x7f0100c0 to 0x7f0100c4; Attr.selectedIndex, 0x7f0100c3,
			// lands between circleColor and circleInterval.
			CommonCircleIndicator = new int[]{0x7f0100c0, 0x7f0100c1, 0x7f0100c2, 0x7f0100c3, 0x7f0100c4};
			// Starts with three shared values: 0x7f010002, also slot 0 of WaveAnimationView, and
			// 0x7f01000d and 0x7f01000e, the textColor and textSize pair that four other arrays
			// also hold. Its own four values, 0x7f0100c7 to 0x7f0100ca, follow.
			CountDownView = new int[]{0x7f010002, 0x7f01000d, 0x7f01000e, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9,
					0x7f0100ca};
			// Six consecutive values, 0x7f0100cb to 0x7f0100d0, one per
			// CustomizeIndexIndicatorView index 0 to 5.
			CustomizeIndexIndicatorView = new int[]{0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf,
					0x7f0100d0};
			// This array and the next two use consecutive values 0x7f0100e2 to 0x7f0100e6, split
			// two, two and one across the three arrays.
			FixScaleLayout = new int[]{0x7f0100e2, 0x7f0100e3};
			GifTextureView = new int[]{0x7f0100e4, 0x7f0100e5};
			GifView = new int[]{0x7f0100e6};
			// Nine consecutive values, 0x7f0100ee to 0x7f0100f6, the longest array here. Position
			// 8, showValueTextLeft, reads 0x7f0100f6.
			KVArrowView = new int[]{0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4,
					0x7f0100f5, 0x7f0100f6};
			// Two shared values, then three own ones. A reader expecting textColor at the same
			// position as in AuctionNumberView would get textSize here instead, since textColor is
			// 0 in this array and 1 there.
			MagicEmotionView = new int[]{0x7f01000d, 0x7f01000e, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe};
			// 0x010100c4 sorts first because its upper half is far below 0x7f01. The remaining
			// four are consecutive, 0x7f010123 to 0x7f010126.
			RecyclerView = new int[]{0x010100c4, 0x7f010123, 0x7f010124, 0x7f010125, 0x7f010126};
			RoundImageView = new int[]{0x7f010127};
			// Two consecutive values; outerColor 0x7f01014a sits before innerColor 0x7f01014b.
			StrokeTextView = new int[]{0x7f01014a, 0x7f01014b};
			// Two shared values, then 0x7f010153 to 0x7f010157. Attr.TextProgressbar_strokeWidth,
			// 0x7f010153, is lower than Attr.TextProgressbar_strokeColor, 0x7f010154, which is why
			// width has index 2 and color index 3.
			TextProgressbar = new int[]{0x7f01000d, 0x7f01000e, 0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156,
					0x7f010157};
			// Six consecutive values, 0x7f01017a to 0x7f01017f. Slot 4 holds 0x7f01017e, the
			// number Attr assigns to vpiTabPageIndicatorStyle in its own static block.
			ViewPagerIndicator = new int[]{0x7f01017a, 0x7f01017b, 0x7f01017c, 0x7f01017d, 0x7f01017e, 0x7f01017f};
			// Attr.duration first, then the four consecutive WaveAnimationView values 0x7f010180
			// to 0x7f010183.
			WaveAnimationView = new int[]{0x7f010002, 0x7f010180, 0x7f010181, 0x7f010182, 0x7f010183};
			// Holds 0x7f010184, the highest Attr value in this file. It equals
			// Attr.LDP_roundPadding and differs from RoundImageView's 0x7f010127.
			com_tencent_intervideo_customui_RoundImageView = new int[]{0x7f010184};
		}

		/**
		 * Every member of Styleable is static, so an instance made through this empty public
		 * constructor reaches nothing that the class name alone does not.
		 */
		public Styleable() {}
	}

	/**
	 * All values begin 0x7f0b. Twelve of its thirty-eight fields are blank and set in the static
	 * block below; the rest are literal constants that other classes hold as copies.
	 */
	public static final class Style {
		public static final int AppBaseTheme = 0x7f0b008d;
		public static final int AppTheme = 0x7f0b008e;
		public static final int AppWindowBackgroudSplash = 0x7f0b008f;
		/**
		 * Default 0x7f0b00bd, Default_NoTitleBar 0x7f0b00be, DefaultMagicEmotionViewStyle
		 * 0x7f0b00bf and Default_no_anim 0x7f0b00c0 are four consecutive values. Value order
		 * differs from declaration order here: DefaultMagicEmotionViewStyle is declared second but
		 * holds the third value, and it alone of the four is assigned at run time.
		 */
		public static final int Default = 0x7f0b00bd;
		public static final int DefaultMagicEmotionViewStyle;
		public static final int Default_NoTitleBar = 0x7f0b00be;
		public static final int Default_no_anim = 0x7f0b00c0;
		public static final int FirstChargeGiftActivityTheme = 0x7f0b00c5;
		/**
		 * LuckyDrawDialogAnim gets 0x7f0b00cd in the static block. Its neighbours by name,
		 * FirstChargeGiftActivityTheme 0x7f0b00c5 and NoAnination 0x7f0b00d1, are not adjacent
		 * numbers, so no value here can be found from the next one.
		 */
		public static final int LuckyDrawDialogAnim;
		public static final int NoAnination = 0x7f0b00d1;
		/**
		 * The OD_ styles occupy sixteen consecutive values, 0x7f0b00d3 to 0x7f0b00e2. Eight are
		 * blank and eight literal, interleaved irregularly, so only the literal half can appear in
		 * switch case labels.
		 */
		public static final int OD_Chat_Float_Dialog_Style;
		public static final int OD_Common_Dialog;
		public static final int OD_Common_RED_ButtonStyle = 0x7f0b00d5;
		public static final int OD_Common_RED_Round_ButtonStyle = 0x7f0b00d6;
		public static final int OD_Gift_Dialog = 0x7f0b00d7;
		public static final int OD_Mood_Dialog;
		public static final int OD_Notice_Dialog;
		public static final int OD_Score_List_Tab_ButtonStyle = 0x7f0b00da;
		public static final int OD_Seat_Pair_Animation_Dialog;
		public static final int OD_Seat_Pair_Fail_Dialog;
		public static final int OD_Select_Photo_Dialog;
		public static final int OD_Transparent = 0x7f0b00de;
		public static final int OD_Vip_Seat_Dialog;
		/**
		 * OD_Vip_Seat_Dialog_DimDisabled, 0x7f0b00e0, directly follows OD_Vip_Seat_Dialog,
		 * 0x7f0b00df, but one is a compile-time constant and the other is set at run time.
		 */
		public static final int OD_Vip_Seat_Dialog_DimDisabled = 0x7f0b00e0;
		/**
		 * OD_Vip_Seat_Number_Text, 0x7f0b00e1, and TruthGame_Vip_Seat_Number_Text, 0x7f0b013f,
		 * share a suffix but are 94 apart; the names give no link between the numbers.
		 */
		public static final int OD_Vip_Seat_Number_Text = 0x7f0b00e1;
		public static final int OD_Waiting_Dialog = 0x7f0b00e2;
		public static final int RoomActivityTransparentStyle = 0x7f0b00e6;
		public static final int RoomActivityWindowAnimation = 0x7f0b00e7;
		public static final int StyledIndicators = 0x7f0b00eb;
		public static final int TabPageIndicator = 0x7f0b00ed;
		/**
		 * TextAppearance is 0x7f0b00ee while TextAppearance_TabPageIndicator is 0x7f0b011b, 45
		 * higher, so a longer name built on a shorter one does not land next to it.
		 */
		public static final int TextAppearance = 0x7f0b00ee;
		public static final int TextAppearance_TabPageIndicator = 0x7f0b011b;
		public static final int Theme_Transparent = 0x7f0b0135;
		/**
		 * TruthGameQuestionEditorFragmentStyle 0x7f0b013c and TruthGameQuestionRepositoryAnimation
		 * 0x7f0b013d are blank, while TruthGameQuestionRepositoryItemStyle 0x7f0b013e right after
		 * them is literal.
		 */
		public static final int TruthGameQuestionEditorFragmentStyle;
		public static final int TruthGameQuestionRepositoryAnimation;
		public static final int TruthGameQuestionRepositoryItemStyle = 0x7f0b013e;
		public static final int TruthGame_Vip_Seat_Number_Text = 0x7f0b013f;
		/**
		 * miniProfileCardRoundBtnStyle, 0x7f0b0192, is the highest value in Style and the only
		 * field here whose name starts in lower case.
		 */
		public static final int miniProfileCardRoundBtnStyle = 0x7f0b0192;

		static {
			// Assigns the twelve blank Style fields. No statement reads another field, so their
			// order does not matter; the first run-time read of any blank Style field runs this
			// block once.
			DefaultMagicEmotionViewStyle = 0x7f0b00bf;
			LuckyDrawDialogAnim = 0x7f0b00cd;
			OD_Chat_Float_Dialog_Style = 0x7f0b00d3;
			OD_Common_Dialog = 0x7f0b00d4;
			OD_Mood_Dialog = 0x7f0b00d8;
			OD_Notice_Dialog = 0x7f0b00d9;
			OD_Seat_Pair_Animation_Dialog = 0x7f0b00db;
			OD_Seat_Pair_Fail_Dialog = 0x7f0b00dc;
			OD_Select_Photo_Dialog = 0x7f0b00dd;
			OD_Vip_Seat_Dialog = 0x7f0b00df;
			TruthGameQuestionEditorFragmentStyle = 0x7f0b013c;
			TruthGameQuestionRepositoryAnimation = 0x7f0b013d;
		}

		public Style() {}
	}

	/**
	 * Str values all begin 0x7f08. Seventy-nine of its 185 fields are blank and set in the static
	 * block below; the others are literal.
	 */
	public static final class Str {
		/**
		 * about_adore_detail 0x7f080014 and action_settings 0x7f080015 are literal, while the ten
		 * adore fields after them, 0x7f080016 to 0x7f08001f, are all blank. The twelve values form
		 * one run without gaps, yet only the first two can be case labels.
		 */
		public static final int about_adore_detail = 0x7f080014;
		public static final int action_settings = 0x7f080015;
		public static final int adore_list_adore_store;
		public static final int adore_list_attention;
		public static final int adore_list_i_also_love_he;
		public static final int adore_list_i_loved;
		public static final int adore_list_offline;
		public static final int adore_list_online;
		public static final int adore_list_unattention;
		public static final int adore_me_user;
		public static final int adore_me_user_list_empty_hint;
		public static final int adore_value_title;
		/**
		 * android_animations_lib_name 0x7f080021 is literal and app_name 0x7f080022 is blank.
		 * Neither 0x7f080020 nor 0x7f080023 belongs to any Str field, so the values have gaps even
		 * between neighbours.
		 */
		public static final int android_animations_lib_name = 0x7f080021;
		public static final int app_name;
		public static final int badge_preview_text = 0x7f080024;
		public static final int cancel = 0x7f080028;
		public static final int chat_button = 0x7f08002a;
		/**
		 * The nine compress_ fields run without a gap, 0x7f080030 to 0x7f080038, and all are
		 * literal compile-time constants.
		 */
		public static final int compress_oom_failed = 0x7f080030;
		public static final int compress_oom_failed_part = 0x7f080031;
		public static final int compress_oom_raw_success = 0x7f080032;
		public static final int compress_oom_raw_success_part = 0x7f080033;
		public static final int compress_oom_success = 0x7f080034;
		public static final int compress_oom_success_part = 0x7f080035;
		public static final int compress_ooom_cue = 0x7f080036;
		public static final int compress_oos_failed = 0x7f080037;
		public static final int compress_oos_failed_part = 0x7f080038;
		/**
		 * edit_head gets 0x7f080040 in the static block. Str.empty_photo_list_note, 0x7f080042,
		 * and Id.empty_photo_list_note, 0x7f0f0362, share a name but not a value.
		 */
		public static final int edit_head;
		public static final int empty_photo_list_note = 0x7f080042;
		/**
		 * Nine gift_ fields run 0x7f080059 to 0x7f080061, with gift_level, 0x7f08005e, the only
		 * blank one. Id.gift_level is 0x7f0f01b8, a different value under the same name.
		 */
		public static final int gift_amount_left_text = 0x7f080059;
		public static final int gift_button_description = 0x7f08005a;
		public static final int gift_cost = 0x7f08005b;
		public static final int gift_count = 0x7f08005c;
		public static final int gift_count_ok = 0x7f08005d;
		public static final int gift_level;
		public static final int gift_number = 0x7f08005f;
		public static final int gift_target = 0x7f080060;
		public static final int gift_to_someone = 0x7f080061;
		public static final int head_icons_on_stage_description = 0x7f080063;
		public static final int head_icons_role_description = 0x7f080064;
		public static final int head_icons_wealth_rank_description = 0x7f080065;
		public static final int hello_world = 0x7f080067;
		/**
		 * i_adore_user 0x7f080076 and its empty hint 0x7f080077 are a blank pair that mirrors
		 * adore_me_user 0x7f08001d and its hint 0x7f08001e, 89 values lower.
		 */
		public static final int i_adore_user;
		public static final int i_adore_user_list_empty_hint;
		public static final int left_qiqibeans = 0x7f08007d;
		/**
		 * no_medal_hint 0x7f08008a and nobility_detail 0x7f08008c are blank, while
		 * nobility_icons_role_description, 0x7f08008d, is literal.
		 */
		public static final int no_medal_hint;
		public static final int nobility_detail;
		public static final int nobility_icons_role_description = 0x7f08008d;
		public static final int od_addfriend_tip;
		public static final int od_back = 0x7f080093;
		public static final int od_chat_gift_item_divider = 0x7f080094;
		public static final int od_chat_gift_item_multiple = 0x7f080095;
		public static final int od_chat_item_divider = 0x7f080096;
		/**
		 * od_chat_unreadmessage_tip appears in three classes with three unrelated values:
		 * 0x7f080097 here, 0x7f0f039e in Id and 0x7f0202d4 in Drawable2.
		 */
		public static final int od_chat_unreadmessage_tip = 0x7f080097;
		/**
		 * The od_dating_progress_ values run 0x7f080098 to 0x7f08009c; only
		 * od_dating_progress_title, 0x7f08009b, is literal, and the other four are blank.
		 */
		public static final int od_dating_progress_choose_lover;
		public static final int od_dating_progress_self_intro;
		public static final int od_dating_progress_show_result;
		public static final int od_dating_progress_title = 0x7f08009b;
		public static final int od_dating_progress_unstarted;
		/**
		 * Seven blank od_dialog_ fields take 0x7f08009d to 0x7f0800a3 in the static block; none of
		 * them can be used as a case label.
		 */
		public static final int od_dialog_add_balance;
		public static final int od_dialog_negative_cancel;
		public static final int od_dialog_negative_confirm;
		public static final int od_dialog_negative_i_know;
		public static final int od_dialog_not_enough_balance;
		public static final int od_dialog_positive_confirm;
		public static final int od_dialog_positive_relogin;
		/**
		 * The od_err_ fields run 0x7f0800a4 to 0x7f0800af, followed by od_errcode at 0x7f0800b0.
		 * Only 0xa6, 0xa7, 0xaa, 0xab, 0xae and od_errcode are literal; the rest are set at run
		 * time.
		 */
		public static final int od_err_edit_profile_not_allowed;
		public static final int od_err_forbidden;
		public static final int od_err_gift_send_balance_insufficient = 0x7f0800a6;
		public static final int od_err_gift_send_fail = 0x7f0800a7;
		public static final int od_err_kicked_off;
		public static final int od_err_kicked_off_by_admin;
		public static final int od_err_no_auth_enter_room = 0x7f0800aa;
		public static final int od_err_room_not_exists = 0x7f0800ab;
		public static final int od_err_send_message_private_chat_should_wait;
		public static final int od_err_send_message_too_fast;
		public static final int od_err_token_error = 0x7f0800ae;
		public static final int od_err_waiting_list_full;
		public static final int od_errcode = 0x7f0800b0;
		/**
		 * od_female_user_title, 0x7f0800b1, and od_male_user_title, 0x7f0800c1, are 16 apart.
		 */
		public static final int od_female_user_title = 0x7f0800b1;
		public static final int od_gift_loading_gift_list = 0x7f0800b2;
		public static final int od_gift_sub_view_title_select_count = 0x7f0800b3;
		public static final int od_gift_sub_view_title_select_user = 0x7f0800b4;
		public static final int od_hall_activity_title = 0x7f0800b5;
		/**
		 * od_input_bar_chat 0x7f0800b6 and od_input_bar_pay 0x7f0800b7 are literal, the six fields
		 * 0x7f0800b8 to 0x7f0800bd are blank, and od_input_bar_send 0x7f0800be is literal again.
		 * Only chat, pay and send can appear in case labels.
		 */
		public static final int od_input_bar_chat = 0x7f0800b6;
		public static final int od_input_bar_pay = 0x7f0800b7;
		public static final int od_input_bar_quit_vip;
		public static final int od_input_bar_quit_waiting;
		public static final int od_input_bar_request_already_waiting_vip;
		public static final int od_input_bar_request_quit_vip_err;
		public static final int od_input_bar_request_vip;
		public static final int od_input_bar_request_vip_err;
		public static final int od_input_bar_send = 0x7f0800be;
		public static final int od_input_text_hint = 0x7f0800bf;
		public static final int od_item_charm = 0x7f0800c0;
		public static final int od_male_user_title = 0x7f0800c1;
		/**
		 * od_mem_count, od_moodface_at_chooselover and the two od_notice_ fields, 0x7f0800c2 to
		 * 0x7f0800c5, are blank. od_pay_activity_back 0x7f0800c6 is literal and
		 * od_pay_activity_title 0x7f0800c7 blank.
		 */
		public static final int od_mem_count;
		public static final int od_moodface_at_chooselover;
		public static final int od_notice_leave_room;
		public static final int od_notice_leave_vip;
		public static final int od_pay_activity_back = 0x7f0800c6;
		public static final int od_pay_activity_title;
		/**
		 * The four od_room_ fields, 0x7f0800c8 to 0x7f0800cb, are literal and consecutive.
		 */
		public static final int od_room_diagnose = 0x7f0800c8;
		public static final int od_room_loading = 0x7f0800c9;
		public static final int od_room_loading_error = 0x7f0800ca;
		public static final int od_room_reload = 0x7f0800cb;
		/**
		 * od_sdk_version 0x7f0800cc, od_shell_version 0x7f0800d2 and od_source_version 0x7f0800d4
		 * are not adjacent: the five od_send_gift_ fields and od_shortcut_dialog_content sit
		 * between them.
		 */
		public static final int od_sdk_version = 0x7f0800cc;
		/**
		 * Five blank od_send_gift_ fields take 0x7f0800cd to 0x7f0800d1 in the static block.
		 */
		public static final int od_send_gift_count_invalid;
		public static final int od_send_gift_failed;
		public static final int od_send_gift_free_waiting;
		public static final int od_send_gift_id_invalid;
		public static final int od_send_gift_touid_invalid;
		public static final int od_shell_version = 0x7f0800d2;
		public static final int od_shortcut_dialog_content;
		public static final int od_source_version = 0x7f0800d4;
		/**
		 * Fourteen od_text_ fields run without a gap, 0x7f0800d5 (addr) to 0x7f0800e2 (weight),
		 * all literal.
		 */
		public static final int od_text_addr = 0x7f0800d5;
		public static final int od_text_age = 0x7f0800d6;
		public static final int od_text_avatar = 0x7f0800d7;
		public static final int od_text_birthday = 0x7f0800d8;
		public static final int od_text_friend = 0x7f0800d9;
		public static final int od_text_gender = 0x7f0800da;
		public static final int od_text_height = 0x7f0800db;
		public static final int od_text_iam = 0x7f0800dc;
		public static final int od_text_info = 0x7f0800dd;
		public static final int od_text_name = 0x7f0800de;
		public static final int od_text_person = 0x7f0800df;
		public static final int od_text_together = 0x7f0800e0;
		public static final int od_text_wantfind = 0x7f0800e1;
		public static final int od_text_weight = 0x7f0800e2;
		/**
		 * od_title_album_list 0x7f0800e3 is blank, od_title_back 0x7f0800e4 literal, the four from
		 * cancel to finish blank at 0x7f0800e5 to 0x7f0800e8, and od_title_friend 0x7f0800e9
		 * literal.
		 */
		public static final int od_title_album_list;
		public static final int od_title_back = 0x7f0800e4;
		public static final int od_title_cancel;
		public static final int od_title_clear;
		public static final int od_title_edit;
		public static final int od_title_finish;
		public static final int od_title_friend = 0x7f0800e9;
		public static final int od_user_info_uncompleted;
		/**
		 * The od_vip_seat_ fields alternate kinds: already_liked 0x7f0800eb blank, pair_failed
		 * 0x7f0800ec literal, selected 0x7f0800ed blank, twice_liked 0x7f0800ee literal,
		 * unselected 0x7f0800ef blank, od_vip_seats_host 0x7f0800f0 literal.
		 */
		public static final int od_vip_seat_already_liked;
		public static final int od_vip_seat_pair_failed = 0x7f0800ec;
		public static final int od_vip_seat_selected;
		public static final int od_vip_seat_twice_liked = 0x7f0800ee;
		public static final int od_vip_seat_unselected;
		public static final int od_vip_seats_host = 0x7f0800f0;
		/**
		 * od_wait 0x7f0800f1, od_waiting 0x7f0800f2 and od_waiting_loading 0x7f0800f3 are literal,
		 * followed by three waiting notices 0x7f0800f4 to 0x7f0800f6.
		 */
		public static final int od_wait = 0x7f0800f1;
		public static final int od_waiting = 0x7f0800f2;
		public static final int od_waiting_loading = 0x7f0800f3;
		public static final int od_waiting_opposite_gender_notice_female = 0x7f0800f4;
		public static final int od_waiting_opposite_gender_notice_male = 0x7f0800f5;
		public static final int od_waiting_same_gender_notice = 0x7f0800f6;
		/**
		 * ok gets 0x7f0800f7 in the static block, so despite its short name it is not a
		 * compile-time constant.
		 */
		public static final int ok;
		public static final int online_member_button_description = 0x7f0800f8;
		public static final int photograph = 0x7f0800f9;
		/**
		 * The profile_ strings run 0x7f0800fc to 0x7f080109. Six of them, at 0x101, 0x102, 0x105,
		 * 0x107, 0x108 and 0x109, are blank. profile_recharge is 0x7f080106, while Str.recharge is
		 * 0x7f080110.
		 */
		public static final int profile_balance_count = 0x7f0800fc;
		public static final int profile_balance_label = 0x7f0800fd;
		public static final int profile_charisma = 0x7f0800fe;
		public static final int profile_edit = 0x7f0800ff;
		public static final int profile_giftnumber = 0x7f080100;
		public static final int profile_he_adore_me;
		public static final int profile_i_adore_he;
		public static final int profile_likenumber = 0x7f080103;
		public static final int profile_make_friend = 0x7f080104;
		public static final int profile_make_friend_adore_limit_desc;
		public static final int profile_recharge = 0x7f080106;
		public static final int profile_subscribe;
		public static final int profile_subscribed;
		public static final int profile_unsubscrible;
		public static final int recharge = 0x7f080110;
		public static final int rich_icon_description = 0x7f080113;
		/**
		 * rich_icon_pop_text_string, 0x7f080114, is blank and sits between the literal
		 * rich_icon_description 0x7f080113 and role_icon_description 0x7f080115.
		 */
		public static final int rich_icon_pop_text_string;
		public static final int role_icon_description = 0x7f080115;
		/**
		 * The score_list_ strings run 0x7f080119 to 0x7f08011f: the three empty-list texts are
		 * blank, the four tab labels 0x7f08011a to 0x7f08011d literal.
		 */
		public static final int score_list_glamour_empty;
		public static final int score_list_tab_glamour = 0x7f08011a;
		public static final int score_list_tab_platform = 0x7f08011b;
		public static final int score_list_tab_wealth = 0x7f08011c;
		public static final int score_list_tab_weekly = 0x7f08011d;
		public static final int score_list_wealth_empty;
		public static final int score_list_weekly_empty;
		/**
		 * seat_host 0x7f080120 is blank; select_from_album 0x7f080121 and send_gift 0x7f080122
		 * after it are literal, and show_version jumps to 0x7f080125.
		 */
		public static final int seat_host;
		public static final int select_from_album = 0x7f080121;
		public static final int send_gift = 0x7f080122;
		public static final int show_version = 0x7f080125;
		/**
		 * The five waiting_ fields, 0x7f08013a to 0x7f08013e, are all blank and hold the highest
		 * values in Str.
		 */
		public static final int waiting_female_empty;
		public static final int waiting_females;
		public static final int waiting_list_title;
		public static final int waiting_male_empty;
		public static final int waiting_males;

		static {
			// Assigns the seventy-nine blank Str fields. None reads another field, so their order
			// is free; the block runs once, on the first run-time read of any of them.
			adore_list_adore_store = 0x7f080016;
			adore_list_attention = 0x7f080017;
			adore_list_i_also_love_he = 0x7f080018;
			adore_list_i_loved = 0x7f080019;
			adore_list_offline = 0x7f08001a;
			adore_list_online = 0x7f08001b;
			adore_list_unattention = 0x7f08001c;
			adore_me_user = 0x7f08001d;
			adore_me_user_list_empty_hint = 0x7f08001e;
			adore_value_title = 0x7f08001f;
			app_name = 0x7f080022;
			edit_head = 0x7f080040;
			gift_level = 0x7f08005e;
			i_adore_user = 0x7f080076;
			i_adore_user_list_empty_hint = 0x7f080077;
			no_medal_hint = 0x7f08008a;
			nobility_detail = 0x7f08008c;
			od_addfriend_tip = 0x7f080092;
			od_dating_progress_choose_lover = 0x7f080098;
			od_dating_progress_self_intro = 0x7f080099;
			od_dating_progress_show_result = 0x7f08009a;
			od_dating_progress_unstarted = 0x7f08009c;
			od_dialog_add_balance = 0x7f08009d;
			od_dialog_negative_cancel = 0x7f08009e;
			od_dialog_negative_confirm = 0x7f08009f;
			od_dialog_negative_i_know = 0x7f0800a0;
			od_dialog_not_enough_balance = 0x7f0800a1;
			od_dialog_positive_confirm = 0x7f0800a2;
			od_dialog_positive_relogin = 0x7f0800a3;
			od_err_edit_profile_not_allowed = 0x7f0800a4;
			od_err_forbidden = 0x7f0800a5;
			od_err_kicked_off = 0x7f0800a8;
			od_err_kicked_off_by_admin = 0x7f0800a9;
			od_err_send_message_private_chat_should_wait = 0x7f0800ac;
			od_err_send_message_too_fast = 0x7f0800ad;
			od_err_waiting_list_full = 0x7f0800af;
			od_input_bar_quit_vip = 0x7f0800b8;
			od_input_bar_quit_waiting = 0x7f0800b9;
			od_input_bar_request_already_waiting_vip = 0x7f0800ba;
			od_input_bar_request_quit_vip_err = 0x7f0800bb;
			od_input_bar_request_vip = 0x7f0800bc;
			od_input_bar_request_vip_err = 0x7f0800bd;
			od_mem_count = 0x7f0800c2;
			od_moodface_at_chooselover = 0x7f0800c3;
			od_notice_leave_room = 0x7f0800c4;
			od_notice_leave_vip = 0x7f0800c5;
			od_pay_activity_title = 0x7f0800c7;
			od_send_gift_count_invalid = 0x7f0800cd;
			od_send_gift_failed = 0x7f0800ce;
			od_send_gift_free_waiting = 0x7f0800cf;
			od_send_gift_id_invalid = 0x7f0800d0;
			od_send_gift_touid_invalid = 0x7f0800d1;
			od_shortcut_dialog_content = 0x7f0800d3;
			od_title_album_list = 0x7f0800e3;
			od_title_cancel = 0x7f0800e5;
			od_title_clear = 0x7f0800e6;
			od_title_edit = 0x7f0800e7;
			od_title_finish = 0x7f0800e8;
			od_user_info_uncompleted = 0x7f0800ea;
			od_vip_seat_already_liked = 0x7f0800eb;
			od_vip_seat_selected = 0x7f0800ed;
			od_vip_seat_unselected = 0x7f0800ef;
			ok = 0x7f0800f7;
			profile_he_adore_me = 0x7f080101;
			profile_i_adore_he = 0x7f080102;
			profile_make_friend_adore_limit_desc = 0x7f080105;
			profile_subscribe = 0x7f080107;
			profile_subscribed = 0x7f080108;
			profile_unsubscrible = 0x7f080109;
			rich_icon_pop_text_string = 0x7f080114;
			score_list_glamour_empty = 0x7f080119;
			score_list_wealth_empty = 0x7f08011e;
			score_list_weekly_empty = 0x7f08011f;
			seat_host = 0x7f080120;
			waiting_female_empty = 0x7f08013a;
			waiting_females = 0x7f08013b;
			waiting_list_title = 0x7f08013c;
			waiting_male_empty = 0x7f08013d;
			waiting_males = 0x7f08013e;
		}

		public Str() {}
	}

	/**
	 * Holds a single blank field, ss, the only value under 0x7f07 in this file.
	 */
	public static final class Misc {
		public static final int ss;

		static {
			// ss is read at run time, and that first read runs only this block, not those of the
			// other nested classes.
			ss = 0x7f070000;
		}

		public Misc() {}
	}

	/**
	 * Layout values all begin 0x7f03. One hundred and three of its 143 fields are blank and set in
	 * the static block below.
	 */
	public static final class Layout {
		public static final int about_adore_dialog_layout;
		public static final int activity_adore_he_layout;
		public static final int activity_adore_list;
		public static final int activity_adore_user_list_layout;
		public static final int activity_albumlist;
		/**
		 * activity_custom_title, 0x7f030028, is literal. 0x7f030029 belongs to no Layout field,
		 * and activity_first_charge_gift, 0x7f03002a, is blank.
		 */
		public static final int activity_custom_title = 0x7f030028;
		public static final int activity_first_charge_gift;
		public static final int activity_hall;
		public static final int activity_login;
		public static final int activity_march_activity;
		public static final int activity_member_list;
		/**
		 * activity_odtool, 0x7f030038, and fragment_odtool, 0x7f030076, are both literal but 62
		 * apart.
		 */
		public static final int activity_odtool = 0x7f030038;
		public static final int activity_photo_book;
		public static final int activity_profile;
		/**
		 * activity_profile, 0x7f03003b, is blank and activity_profile_new_layout, 0x7f03003c, is
		 * literal: adjacent values, different initialization.
		 */
		public static final int activity_profile_new_layout = 0x7f03003c;
		public static final int activity_room_option_menu_item;
		public static final int activity_sign_dialog = 0x7f030040;
		public static final int activity_sign_tips_layout;
		public static final int activity_truth_game_question;
		public static final int activity_waiting_list;
		/**
		 * adore_dialog 0x7f030047 and adore_he_header_layout 0x7f030048 are literal;
		 * badge_info_dialog 0x7f030049 after them is blank.
		 */
		public static final int adore_dialog = 0x7f030047;
		public static final int adore_he_header_layout = 0x7f030048;
		public static final int badge_info_dialog;
		/**
		 * The three common_gift_ layouts take literal values 0x7f030052 to 0x7f030054.
		 */
		public static final int common_gift_item_native_combo_gift = 0x7f030052;
		public static final int common_gift_layout_combo_gift = 0x7f030053;
		public static final int common_gift_listitem_free_gift_big = 0x7f030054;
		public static final int fragment_adore_he_layout;
		public static final int fragment_adore_user_list_layout;
		public static final int fragment_entering_room;
		public static final int fragment_gift_edit_gift_count;
		public static final int fragment_gift_main_content;
		public static final int fragment_gift_main_gift_fixed_layout;
		public static final int fragment_gift_one_gift;
		/**
		 * The fragment_gift_ layouts run 0x7f030063 to 0x7f03006c. Only fragment_gift_panel
		 * 0x7f030067 and fragment_gift_sub_content 0x7f03006c are literal.
		 */
		public static final int fragment_gift_panel = 0x7f030067;
		public static final int fragment_gift_select_count_item;
		public static final int fragment_gift_select_count_layout;
		public static final int fragment_gift_select_user_item;
		public static final int fragment_gift_select_user_layout;
		public static final int fragment_gift_sub_content = 0x7f03006c;
		/**
		 * Each _for_hy layout directly follows its base name: fragment_login 0x7f03006e and
		 * fragment_login_for_hy 0x7f03006f, od_fragment_input_bar 0x7f0300fb and
		 * od_fragment_input_bar_for_hy 0x7f0300fc.
		 */
		public static final int fragment_login;
		public static final int fragment_login_for_hy;
		public static final int fragment_member;
		/**
		 * The three nonrole member item layouts take 0x7f030071 (female), 0x7f030072 (male) and
		 * 0x7f030073 (none), all blank.
		 */
		public static final int fragment_member_item_nonrole_female;
		public static final int fragment_member_item_nonrole_male;
		public static final int fragment_member_item_nonrole_none;
		public static final int fragment_member_list;
		public static final int fragment_mini_profile_card;
		public static final int fragment_odtool = 0x7f030076;
		public static final int fragment_profile_header = 0x7f030077;
		public static final int fragment_truth_game_auction_success_tips;
		public static final int fragment_truth_game_question_editor;
		public static final int fragment_truth_or_dare_layout;
		public static final int horizontal_list_item;
		public static final int layout_album_list_item;
		public static final int layout_photo_select_item;
		public static final int layout_photolist_view;
		public static final int list_item_mini_profile_card_gift;
		public static final int list_item_truth_game_question;
		/**
		 * list_item_truth_game_question_repository, 0x7f0300ba, is literal between two blank
		 * neighbours, list_item_truth_game_question 0x7f0300b9 and list_item_waiting 0x7f0300bb.
		 */
		public static final int list_item_truth_game_question_repository = 0x7f0300ba;
		public static final int list_item_waiting;
		/**
		 * The two lucky_draw_ notice layouts are literal and consecutive at 0x7f0300c9 and
		 * 0x7f0300ca.
		 */
		public static final int lucky_draw_system_notice_view = 0x7f0300c9;
		public static final int lucky_draw_user_notice_view = 0x7f0300ca;
		/**
		 * march_activity_dialog 0x7f0300cc and the five mini_profile_ layouts 0x7f0300cd to
		 * 0x7f0300d1 form a literal run of six.
		 */
		public static final int march_activity_dialog = 0x7f0300cc;
		public static final int mini_profile_card_activity_banner = 0x7f0300cd;
		public static final int mini_profile_card_magic_emotion_item_layout = 0x7f0300ce;
		public static final int mini_profile_card_my_operate_panel_layout = 0x7f0300cf;
		public static final int mini_profile_gift_toast_layout = 0x7f0300d0;
		public static final int mini_profile_other_user_operate_panel_layout = 0x7f0300d1;
		public static final int od_action_bar;
		public static final int od_activity_editprofile;
		/**
		 * od_activity_hall, 0x7f0300de, is literal, while Layout.activity_hall, 0x7f03002b, is
		 * blank: similar names, different values.
		 */
		public static final int od_activity_hall = 0x7f0300de;
		public static final int od_activity_pay;
		public static final int od_activity_photoview;
		public static final int od_activity_profile = 0x7f0300e1;
		public static final int od_activity_room;
		public static final int od_activity_webview;
		public static final int od_adore_user_list_item_head_layout;
		public static final int od_adore_user_list_item_layout;
		public static final int od_chat_gift_item;
		public static final int od_chat_item;
		public static final int od_chat_private_chat_item;
		public static final int od_chat_sysmsg;
		public static final int od_common_dialog;
		public static final int od_common_tip;
		public static final int od_dialog_bubbleselector;
		public static final int od_dialog_chat_float;
		public static final int od_dialog_moodface;
		public static final int od_dialog_notice;
		public static final int od_dialog_score;
		public static final int od_dialog_seat_float;
		public static final int od_dialog_seat_pair_animation;
		public static final int od_dialog_seat_pair_fail;
		public static final int od_dialog_selectphoto;
		/**
		 * od_dialog_sendto_selector 0x7f0300f6 and od_dialog_wait 0x7f0300f7 are literal, right
		 * after nine blank od_dialog_ layouts 0x7f0300ed to 0x7f0300f5.
		 */
		public static final int od_dialog_sendto_selector = 0x7f0300f6;
		public static final int od_dialog_wait = 0x7f0300f7;
		public static final int od_fragment_chat;
		public static final int od_fragment_gift = 0x7f0300f9;
		public static final int od_fragment_host_seat;
		public static final int od_fragment_input_bar;
		public static final int od_fragment_input_bar_for_hy;
		/**
		 * od_fragment_video 0x7f0300fd and od_fragment_wait 0x7f0300ff are literal, with the blank
		 * od_fragment_vip_seats 0x7f0300fe between them.
		 */
		public static final int od_fragment_video = 0x7f0300fd;
		public static final int od_fragment_vip_seats;
		public static final int od_fragment_wait = 0x7f0300ff;
		public static final int od_item_native_combo_gift;
		public static final int od_item_userinfo = 0x7f030101;
		public static final int od_moodface_item;
		/**
		 * The od_score_ layouts take 0x7f030103 to 0x7f030106; the first two are literal and the
		 * vertical empty view and vertical list item are blank.
		 */
		public static final int od_score_horizontal_list_item = 0x7f030103;
		public static final int od_score_list_entry_layout = 0x7f030104;
		public static final int od_score_list_vertial_empty_view;
		public static final int od_score_vertical_list_item;
		public static final int od_toast_common;
		public static final int od_toast_like_mention;
		public static final int od_view_bubble_selector_item;
		public static final int od_view_bubble_selector_item_new;
		/**
		 * od_view_gift 0x7f03010b and od_view_giftbar 0x7f03010c are literal; od_view_host_seat
		 * 0x7f03010d after them is blank.
		 */
		public static final int od_view_gift = 0x7f03010b;
		public static final int od_view_giftbar = 0x7f03010c;
		public static final int od_view_host_seat;
		public static final int od_view_imageitem;
		public static final int od_view_imageviewer;
		public static final int od_view_kvarrow;
		/**
		 * od_view_photolist, 0x7f030111, and layout_photolist_view, 0x7f0300a5, share their words
		 * but are separate layouts with separate values.
		 */
		public static final int od_view_photolist = 0x7f030111;
		public static final int od_view_sendto_selector_item;
		public static final int od_view_vip_seat;
		/**
		 * od_vip_seats_animation_female 0x7f030114 and _male 0x7f030115 are a blank pair;
		 * od_wait_panel 0x7f030116 follows as a literal.
		 */
		public static final int od_vip_seats_animation_female;
		public static final int od_vip_seats_animation_male;
		public static final int od_wait_panel = 0x7f030116;
		public static final int photo_crop;
		public static final int popupwin_mini_profile_gift_send;
		public static final int popupwindow_question_repository;
		/**
		 * profile_my_info_layout 0x7f03011d and profile_other_user_info_layout 0x7f03011e are
		 * literal and consecutive.
		 */
		public static final int profile_my_info_layout = 0x7f03011d;
		public static final int profile_other_user_info_layout = 0x7f03011e;
		public static final int sup_love_pay_confirm_dialog_layout;
		public static final int truth_game_play_user_view;
		/**
		 * truth_game_play_view, 0x7f03012b, is literal, while truth_game_play_user_view just
		 * before it, 0x7f03012a, is blank.
		 */
		public static final int truth_game_play_view = 0x7f03012b;
		public static final int truth_game_question_repository_item;
		public static final int truth_game_stage_answering_view;
		public static final int truth_game_stage_asking_view;
		public static final int truth_game_stage_auction_view;
		public static final int truth_game_vip_seat_view;
		public static final int version_info_activity;
		/**
		 * view_part_od_score_list_congratulation, 0x7f030137, falls between version_info_activity
		 * 0x7f030132 and waiting_list_group_empty 0x7f03013a.
		 */
		public static final int view_part_od_score_list_congratulation = 0x7f030137;
		public static final int waiting_list_group_empty;
		public static final int waiting_list_group_header;

		static {
			// Assigns the 103 blank Layout fields. Its statements read no other field, so
			// reordering them changes nothing.
			about_adore_dialog_layout = 0x7f030019;
			activity_adore_he_layout = 0x7f030023;
			activity_adore_list = 0x7f030024;
			activity_adore_user_list_layout = 0x7f030025;
			activity_albumlist = 0x7f030026;
			activity_first_charge_gift = 0x7f03002a;
			activity_hall = 0x7f03002b;
			activity_login = 0x7f030030;
			activity_march_activity = 0x7f030032;
			activity_member_list = 0x7f030033;
			activity_photo_book = 0x7f03003a;
			activity_profile = 0x7f03003b;
			activity_room_option_menu_item = 0x7f03003e;
			activity_sign_tips_layout = 0x7f030041;
			activity_truth_game_question = 0x7f030044;
			activity_waiting_list = 0x7f030045;
			badge_info_dialog = 0x7f030049;
			fragment_adore_he_layout = 0x7f030060;
			fragment_adore_user_list_layout = 0x7f030061;
			fragment_entering_room = 0x7f030062;
			fragment_gift_edit_gift_count = 0x7f030063;
			fragment_gift_main_content = 0x7f030064;
			fragment_gift_main_gift_fixed_layout = 0x7f030065;
			fragment_gift_one_gift = 0x7f030066;
			fragment_gift_select_count_item = 0x7f030068;
			fragment_gift_select_count_layout = 0x7f030069;
			fragment_gift_select_user_item = 0x7f03006a;
			fragment_gift_select_user_layout = 0x7f03006b;
			fragment_login = 0x7f03006e;
			fragment_login_for_hy = 0x7f03006f;
			fragment_member = 0x7f030070;
			fragment_member_item_nonrole_female = 0x7f030071;
			fragment_member_item_nonrole_male = 0x7f030072;
			fragment_member_item_nonrole_none = 0x7f030073;
			fragment_member_list = 0x7f030074;
			fragment_mini_profile_card = 0x7f030075;
			fragment_truth_game_auction_success_tips = 0x7f030078;
			fragment_truth_game_question_editor = 0x7f030079;
			fragment_truth_or_dare_layout = 0x7f03007a;
			horizontal_list_item = 0x7f03007c;
			layout_album_list_item = 0x7f030084;
			layout_photo_select_item = 0x7f0300a4;
			layout_photolist_view = 0x7f0300a5;
			list_item_mini_profile_card_gift = 0x7f0300b8;
			list_item_truth_game_question = 0x7f0300b9;
			list_item_waiting = 0x7f0300bb;
			od_action_bar = 0x7f0300dc;
			od_activity_editprofile = 0x7f0300dd;
			od_activity_pay = 0x7f0300df;
			od_activity_photoview = 0x7f0300e0;
			od_activity_room = 0x7f0300e2;
			od_activity_webview = 0x7f0300e3;
			od_adore_user_list_item_head_layout = 0x7f0300e4;
			od_adore_user_list_item_layout = 0x7f0300e5;
			od_chat_gift_item = 0x7f0300e6;
			od_chat_item = 0x7f0300e7;
			od_chat_private_chat_item = 0x7f0300e8;
			od_chat_sysmsg = 0x7f0300e9;
			od_common_dialog = 0x7f0300ea;
			od_common_tip = 0x7f0300eb;
			od_dialog_bubbleselector = 0x7f0300ed;
			od_dialog_chat_float = 0x7f0300ee;
			od_dialog_moodface = 0x7f0300ef;
			od_dialog_notice = 0x7f0300f0;
			od_dialog_score = 0x7f0300f1;
			od_dialog_seat_float = 0x7f0300f2;
			od_dialog_seat_pair_animation = 0x7f0300f3;
			od_dialog_seat_pair_fail = 0x7f0300f4;
			od_dialog_selectphoto = 0x7f0300f5;
			od_fragment_chat = 0x7f0300f8;
			od_fragment_host_seat = 0x7f0300fa;
			od_fragment_input_bar = 0x7f0300fb;
			od_fragment_input_bar_for_hy = 0x7f0300fc;
			od_fragment_vip_seats = 0x7f0300fe;
			od_item_native_combo_gift = 0x7f030100;
			od_moodface_item = 0x7f030102;
			od_score_list_vertial_empty_view = 0x7f030105;
			od_score_vertical_list_item = 0x7f030106;
			od_toast_common = 0x7f030107;
			od_toast_like_mention = 0x7f030108;
			od_view_bubble_selector_item = 0x7f030109;
			od_view_bubble_selector_item_new = 0x7f03010a;
			od_view_host_seat = 0x7f03010d;
			od_view_imageitem = 0x7f03010e;
			od_view_imageviewer = 0x7f03010f;
			od_view_kvarrow = 0x7f030110;
			od_view_sendto_selector_item = 0x7f030112;
			od_view_vip_seat = 0x7f030113;
			od_vip_seats_animation_female = 0x7f030114;
			od_vip_seats_animation_male = 0x7f030115;
			photo_crop = 0x7f030118;
			popupwin_mini_profile_gift_send = 0x7f03011b;
			popupwindow_question_repository = 0x7f03011c;
			sup_love_pay_confirm_dialog_layout = 0x7f030122;
			truth_game_play_user_view = 0x7f03012a;
			truth_game_question_repository_item = 0x7f03012c;
			truth_game_stage_answering_view = 0x7f03012d;
			truth_game_stage_asking_view = 0x7f03012e;
			truth_game_stage_auction_view = 0x7f03012f;
			truth_game_vip_seat_view = 0x7f030130;
			version_info_activity = 0x7f030132;
			waiting_list_group_empty = 0x7f03013a;
			waiting_list_group_header = 0x7f03013b;
		}

		public Layout() {}
	}

	/**
	 * Declares no constructor, so Java supplies a public no-argument one. Values begin 0x7f0f.
	 * Three hundred fifty-one of its 520 fields are blank. Values do not follow name order: abi is
	 * 0x7f0f0437, action_settings 0x7f0f045a, activityRankContainer 0x7f0f031a.
	 */
	public static final class Id {
		public static final int abi;
		public static final int action_settings = 0x7f0f045a;
		public static final int activityEntryIconContainer;
		public static final int activityRankContainer = 0x7f0f031a;
		public static final int adBtnPanel;
		public static final int add_photo_btn = 0x7f0f03db;
		public static final int album_image;
		public static final int album_item_title;
		public static final int album_list;
		public static final int animSwitchChildFrameLayout;
		public static final int animation_part_2;
		public static final int annualCeremonyBanner;
		public static final int api_level;
		public static final int apk_path;
		public static final int audioInfo;
		public static final int av_root_view = 0x7f0f03b8;
		/**
		 * avatar is 0x7f0f0163, while avatar1, avatar2 and avatar3 are 0x7f0f03c7, 0x7f0f03c6 and
		 * 0x7f0f03c5: the values fall as the suffix rises.
		 */
		public static final int avatar;
		public static final int avatar1;
		public static final int avatar2;
		public static final int avatar3;
		/**
		 * avatarRightArrowIcon, 0x7f0f0348, sits between item_avatar 0x7f0f0347 and nickname_text
		 * 0x7f0f0349, far from avatar in number.
		 */
		public static final int avatarRightArrowIcon = 0x7f0f0348;
		public static final int avatar_ly = 0x7f0f00dd;
		public static final int back_button;
		/**
		 * badge_image_fake_space 0x7f0f0109, badge_image 0x7f0f010a, badge_image_bottom
		 * 0x7f0f010b, badge_name 0x7f0f010c and badge_text 0x7f0f010d run together, while
		 * badge_icons 0x7f0f037e and badge_list 0x7f0f0365 are elsewhere.
		 */
		public static final int badge_icons;
		public static final int badge_image;
		public static final int badge_image_bottom = 0x7f0f010b;
		public static final int badge_image_fake_space = 0x7f0f0109;
		public static final int badge_list = 0x7f0f0365;
		public static final int badge_name;
		public static final int badge_text;
		public static final int badgesView = 0x7f0f01fe;
		public static final int balance;
		public static final int balanceLabel = 0x7f0f019f;
		public static final int bg_light = 0x7f0f0120;
		public static final int bkg = 0x7f0f012b;
		public static final int blank_space = 0x7f0f01b1;
		/**
		 * bottom, left, right and top take literal values 0x7f0f003e to 0x7f0f0041, while up is
		 * 0x7f0f002b and down 0x7f0f002e.
		 */
		public static final int bottom = 0x7f0f003e;
		/**
		 * btnAboutAdore 0x7f0f018a, btnAboutAdore2 0x7f0f0186, btnAboutAdoreClose 0x7f0f008d and
		 * btnAboutAdoreTitle 0x7f0f008b are unrelated numbers; a suffix like 2 does not mean a
		 * neighbouring value.
		 */
		public static final int btnAboutAdore;
		public static final int btnAboutAdore2;
		public static final int btnAboutAdoreClose;
		public static final int btnAboutAdoreTitle = 0x7f0f008b;
		public static final int btnAction = 0x7f0f0205;
		public static final int btnAddFriend;
		public static final int btnAdore;
		public static final int btnAdoreCount;
		public static final int btnAuction;
		public static final int btnBack;
		public static final int btnCancel;
		public static final int btnClose;
		public static final int btnEditQuestion;
		public static final int btnGiveup;
		public static final int btnGotoAsk;
		public static final int btnILoveHe;
		public static final int btnLeft;
		public static final int btnLove;
		public static final int btnNext;
		public static final int btnNextPage;
		public static final int btnOKAndNoTipsAgain;
		public static final int btnOnlyOnce;
		public static final int btnPay;
		public static final int btnPlatformRank;
		public static final int btnPrePage;
		public static final int btnPrivateMsg;
		public static final int btnQuestionRepository;
		public static final int btnRight;
		public static final int btnSendGift;
		public static final int btnSubmit;
		public static final int btnSubscribe;
		public static final int btnSupAdore;
		public static final int btnSupLove;
		public static final int btnWeeklyRank;
		/**
		 * bubble_text 0x7f0f03cb, bubble_center 0x7f0f03cc and bubble_count 0x7f0f03cd are
		 * consecutive; only bubble_center is literal.
		 */
		public static final int bubble_center = 0x7f0f03cc;
		public static final int bubble_count;
		public static final int bubble_select_list;
		public static final int bubble_text;
		public static final int button = 0x7f0f01b7;
		public static final int button_divider;
		public static final int button_group;
		public static final int button_negative;
		/**
		 * button_group 0x7f0f0383, button_negative 0x7f0f0384, button_divider 0x7f0f0385 and
		 * button_positive 0x7f0f0386 are consecutive and all blank.
		 */
		public static final int button_positive;
		public static final int cancel;
		public static final int cancel_select_photo_btn;
		public static final int chatAndInputBarPanel;
		public static final int chatMsgRecycleView;
		public static final int chat_button;
		public static final int chat_list;
		public static final int circleIndicator;
		public static final int client_version;
		public static final int confirm;
		/**
		 * congratulations_text 0x7f0f0445, congratulations_avatar_background 0x7f0f0446 and
		 * congratulations_avatar 0x7f0f0447 are consecutive, with only the middle one literal.
		 * congratulations_layout, 0x7f0f03aa, is far away.
		 */
		public static final int congratulations_avatar;
		public static final int congratulations_avatar_background = 0x7f0f0446;
		public static final int congratulations_layout;
		public static final int congratulations_text;
		public static final int container;
		public static final int content;
		public static final int content0;
		public static final int content0_layout;
		public static final int content1;
		public static final int contentContainer;
		public static final int contentView;
		public static final int content_bottom;
		public static final int content_divider;
		public static final int content_error_info;
		/**
		 * content_loading 0x7f0f0190, content_loading_text 0x7f0f0191, content_error_info
		 * 0x7f0f0192, content_loading_image 0x7f0f0193 and content_reload_button 0x7f0f0194 run
		 * together; the error info and reload button are blank.
		 */
		public static final int content_loading = 0x7f0f0190;
		public static final int content_loading_image = 0x7f0f0193;
		public static final int content_loading_text = 0x7f0f0191;
		public static final int content_main;
		public static final int content_reload_button;
		public static final int content_root;
		public static final int content_text = 0x7f0f0301;
		public static final int contributorPanel = 0x7f0f0314;
		public static final int countDownView;
		public static final int count_view = 0x7f0f0135;
		public static final int datingRankCap_animation;
		public static final int datingRankCap_image;
		public static final int datingRankLayout;
		public static final int datingRankLv_image;
		public static final int debug_group = 0x7f0f00b0;
		public static final int delete_photo_btn;
		public static final int dialog_content;
		public static final int dialog_message;
		public static final int dialog_title;
		public static final int down = 0x7f0f002e;
		public static final int editTextQuestion;
		public static final int edit_profile_bg_view;
		public static final int edit_profile_wheel_1;
		public static final int edit_profile_wheel_2;
		public static final int edit_profile_wheel_3;
		public static final int edit_profile_wheel_layout;
		public static final int editorPanel = 0x7f0f0210;
		public static final int emotion_button;
		public static final int emotion_button_image_view;
		public static final int emotion_panel;
		public static final int emotion_panel_indicator;
		/**
		 * emptyView, 0x7f0f018d, and empty_view, 0x7f0f0199, are different fields with different
		 * values; only case and an underscore tell them apart.
		 */
		public static final int emptyView;
		public static final int empty_photo_list_note = 0x7f0f0362;
		public static final int empty_view;
		public static final int enter = 0x7f0f00b2;
		/**
		 * The male_ and female_ fields interleave in 0x7f0f03f3 to 0x7f0f03fe: male_title 0x3f3,
		 * female_title 0x3f4, the two underlines, then the four male list fields 0x3f7 to 0x3fa
		 * before the four female ones 0x3fb to 0x3fe.
		 */
		public static final int female_list = 0x7f0f03fc;
		public static final int female_list_container = 0x7f0f03fb;
		public static final int female_list_notice = 0x7f0f03fe;
		public static final int female_list_notice_container = 0x7f0f03fd;
		public static final int female_title = 0x7f0f03f4;
		public static final int female_underline = 0x7f0f03f6;
		public static final int female_zone;
		public static final int fragment = 0x7f0f00d3;
		public static final int free_gift_info_container = 0x7f0f0130;
		/**
		 * gifGrid, 0x7f0f038b, and gifView, 0x7f0f03c3, are unrelated numbers despite the shared
		 * prefix.
		 */
		public static final int gifGrid;
		public static final int gifView;
		public static final int gift;
		public static final int gift_blank_view = 0x7f0f03ce;
		public static final int gift_button;
		public static final int gift_count;
		public static final int gift_image;
		/**
		 * gift_info 0x7f0f0124, gift_logo 0x7f0f0128 and gift_info_container 0x7f0f012d sit inside
		 * one run from 0x7f0f0120 to 0x7f0f0137 shared with the send_ and ll_ fields.
		 */
		public static final int gift_info = 0x7f0f0124;
		public static final int gift_info_border_layout = 0x7f0f01ab;
		public static final int gift_info_container = 0x7f0f012d;
		public static final int gift_level;
		public static final int gift_logo = 0x7f0f0128;
		public static final int gift_name;
		public static final int gift_number_select_btn = 0x7f0f01b4;
		public static final int gift_payText = 0x7f0f03d0;
		public static final int gift_qiqibeans = 0x7f0f03cf;
		public static final int gift_stock;
		public static final int gift_target_select_btn = 0x7f0f01b3;
		public static final int gift_value;
		public static final int gift_value_free;
		public static final int giftto_btn = 0x7f0f03d1;
		public static final int hat = 0x7f0f03c4;
		public static final int heAdoreMePanel;
		public static final int horizon_listview = 0x7f0f01b2;
		public static final int host_name;
		public static final int host_zone;
		public static final int iAdoreHePanel;
		public static final int icon;
		public static final int icon2 = 0x7f0f033f;
		public static final int icon3;
		public static final int image = 0x7f0f0061;
		public static final int image_layout = 0x7f0f0397;
		public static final int imageitem_imageview;
		public static final int imageviewer_viewpager;
		public static final int imgAvatar;
		public static final int imgCoinIcon = 0x7f0f02e6;
		public static final int imgEmotionIcon = 0x7f0f0317;
		public static final int imgFirstChargeGiftEntry;
		public static final int imgGiftIcon;
		public static final int imgLevelMedal = 0x7f0f01e8;
		public static final int imgMicStatus;
		public static final int imgNO;
		public static final int imgRankBg = 0x7f0f0310;
		public static final int imgStatusIcon;
		public static final int img_list_item;
		public static final int index_indicator_view;
		public static final int info_zone = 0x7f0f0309;
		public static final int input;
		public static final int input_bar;
		public static final int input_bar_layout;
		public static final int input_layout;
		public static final int input_text;
		/**
		 * item00 to item13 are consecutive, 0x7f0f01a3 to 0x7f0f01aa, but item20 is 0x7f0f01ba,
		 * sixteen past item13. Adding 1 to item13 gives 0x7f0f01ab, which is
		 * gift_info_border_layout. item20 to item51 then run consecutively to 0x7f0f01c1.
		 */
		public static final int item00;
		public static final int item01;
		public static final int item02;
		public static final int item03;
		public static final int item10;
		public static final int item11;
		public static final int item12;
		public static final int item13;
		public static final int item20;
		public static final int item21;
		public static final int item30;
		public static final int item31;
		public static final int item40;
		public static final int item41;
		public static final int item50;
		public static final int item51;
		public static final int item_addr;
		public static final int item_age;
		public static final int item_avatar;
		public static final int item_gender;
		public static final int item_height;
		public static final int item_iam;
		/**
		 * item_person, 0x7f0f0364, is literal and lies apart from the blank item_ fields
		 * 0x7f0f034a to 0x7f0f0351 used for gender, age, height and the rest.
		 */
		public static final int item_person = 0x7f0f0364;
		public static final int item_together;
		public static final int item_touch_helper_previous_elevation = 0x7f0f0012;
		public static final int item_wantfind;
		public static final int item_weight;
		/**
		 * The ivTitle fields and their neighbours run 0x7f0f0339 to 0x7f0f0346, and each suffixed
		 * 2 variant holds a lower value than the plain name: ivTitleBtnRight2 0x33d against
		 * ivTitleBtnRight 0x342.
		 */
		public static final int ivImageRightPonint;
		public static final int ivImageRightPonint2;
		public static final int ivTitleBtnLeft;
		public static final int ivTitleBtnRight;
		public static final int ivTitleBtnRight2;
		public static final int ivTitleImageLeft;
		public static final int ivTitleImageRight;
		public static final int ivTitleImageRight2;
		public static final int ivTitleTextLeft;
		public static final int ivTitleTextRight;
		public static final int ivTitleTextRight2;
		/**
		 * iv_free_gift_icon 0x7f0f0137 and iv_pay_gift_icon 0x7f0f012e are literal, as are
		 * ll_pay_gift 0x7f0f012a and ll_free_gift 0x7f0f0136; the pay and free fields are
		 * interleaved with other fields in between.
		 */
		public static final int iv_free_gift_icon = 0x7f0f0137;
		public static final int iv_pay_gift_icon = 0x7f0f012e;
		public static final int key_text;
		public static final int kvarrow_image;
		public static final int layout_account = 0x7f0f01e9;
		public static final int left = 0x7f0f003f;
		public static final int list = 0x7f0f01e5;
		public static final int listview;
		public static final int ll_free_gift = 0x7f0f0136;
		public static final int ll_pay_gift = 0x7f0f012a;
		public static final int loadProgressbar;
		public static final int love_background;
		public static final int love_icon;
		public static final int love_text;
		public static final int lucky_draw_notice_container;
		public static final int lyTitleBtnRight = 0x7f0f033c;
		public static final int magicEmotionView;
		public static final int mainTitlePanel = 0x7f0f00e9;
		public static final int male_list = 0x7f0f03f8;
		public static final int male_list_container = 0x7f0f03f7;
		public static final int male_list_notice = 0x7f0f03fa;
		public static final int male_list_notice_container = 0x7f0f03f9;
		public static final int male_title = 0x7f0f03f3;
		public static final int male_underline = 0x7f0f03f5;
		public static final int male_zone;
		public static final int man_value = 0x7f0f030e;
		public static final int man_zone = 0x7f0f030d;
		public static final int march_activity_dialog_background = 0x7f0f0306;
		public static final int march_activity_dialog_badges = 0x7f0f0308;
		public static final int mark_line = 0x7f0f00b3;
		public static final int medalContainer;
		public static final int medalPanel = 0x7f0f01fd;
		public static final int member_activity;
		public static final int message;
		public static final int mic_status = 0x7f0f03bf;
		public static final int moodFace;
		public static final int movie = 0x7f0f0123;
		public static final int myselfInfoPanel = 0x7f0f01f4;
		public static final int name;
		public static final int nick_bar = 0x7f0f03e8;
		public static final int nick_text;
		public static final int nickname;
		public static final int nickname_text;
		public static final int no_info_tip = 0x7f0f030f;
		public static final int nobilityCar;
		public static final int nobilityCarName;
		public static final int nobility_icon;
		public static final int notice_content;
		public static final int notice_empty_tip;
		public static final int num_text;
		public static final int od_bom_ctrl;
		public static final int od_chat_float_unreadmessage_tip;
		public static final int od_chat_private_chat_tip;
		public static final int od_chat_private_chat_tip_cancel;
		public static final int od_chat_private_chat_tip_text;
		public static final int od_chat_unreadmessage_tip;
		public static final int od_gift_combo_button_container;
		public static final int od_top_ctrl;
		public static final int od_wait_image = 0x7f0f03bd;
		public static final int od_wait_layout = 0x7f0f03bc;
		public static final int ok_btn;
		public static final int ok_to_gift;
		public static final int otherMedalContainer;
		public static final int pageWebView = 0x7f0f0358;
		/**
		 * pager 0x7f0f0198, viewPager 0x7f0f00a3 and imageviewer_viewpager 0x7f0f03d4 are three
		 * separate identifiers.
		 */
		public static final int pager;
		public static final int panelAdore;
		public static final int panelAnimation = 0x7f0f01e6;
		public static final int panelBalance;
		public static final int panelBtnAction = 0x7f0f0204;
		public static final int panelFavoriteRoom = 0x7f0f01f7;
		public static final int panelGiftBar;
		public static final int panelIAttention = 0x7f0f01f5;
		public static final int panelILikedUser = 0x7f0f01f9;
		public static final int panelLikeMeUser = 0x7f0f01fb;
		public static final int panelLiveStatus;
		public static final int panelLoadingError;
		public static final int panelMedal;
		public static final int panelMyOperate = 0x7f0f01f0;
		public static final int panelOtherUserOperate = 0x7f0f01ee;
		public static final int panelPhotos;
		public static final int panelProfileError;
		public static final int panelSetting;
		public static final int payWebView;
		public static final int pbLoading;
		/**
		 * photeGridView, 0x7f0f0202, and photoGridView, 0x7f0f041a, differ by one letter and hold
		 * different values; photo_list_gv, 0x7f0f02a8, is a third.
		 */
		public static final int photeGridView = 0x7f0f0202;
		public static final int photoGridView;
		public static final int photo_imageviewer;
		public static final int photo_list_container = 0x7f0f03dc;
		public static final int photo_list_gv;
		public static final int photo_select_item_photo_iv;
		public static final int photo_select_item_selected_color_iv;
		public static final int photo_select_item_selected_icon_iv;
		public static final int photobookView;
		public static final int photocrop_rootview;
		public static final int photograph_btn;
		public static final int playStageViewContainer;
		public static final int pricePanel = 0x7f0f02e4;
		public static final int profile;
		public static final int profileRootLayout = 0x7f0f01f1;
		/**
		 * The profile_ fields from 0x7f0f035b (cover background) to 0x7f0f0363 (photo list) are
		 * literal and consecutive, with empty_photo_list_note at 0x7f0f0362 inside the run.
		 */
		public static final int profile_charisma_value_text = 0x7f0f0360;
		public static final int profile_cover_background = 0x7f0f035b;
		public static final int profile_cover_layout = 0x7f0f035c;
		public static final int profile_giftnumber_value_text = 0x7f0f0361;
		public static final int profile_head_view = 0x7f0f035d;
		public static final int profile_like_value_text = 0x7f0f035f;
		public static final int profile_name_text = 0x7f0f035e;
		public static final int profile_photo_list = 0x7f0f0363;
		public static final int progress_name;
		public static final int qq_version;
		public static final int questionRecycleView;
		public static final int rankFlag;
		public static final int rankImage;
		/**
		 * rank_zone 0x7f0f030a, rank_label 0x30b and rank_value 0x30c start a run through
		 * 0x7f0f031b that also covers rankPanel 0x311, tvRank 0x313 and panelGiftBar 0x31b.
		 */
		public static final int rankPanel = 0x7f0f0311;
		public static final int rank_label = 0x7f0f030b;
		public static final int rank_value = 0x7f0f030c;
		public static final int rank_zone = 0x7f0f030a;
		public static final int receiver;
		public static final int receiver_name;
		public static final int recharge;
		public static final int redPoint;
		public static final int request_button;
		public static final int rich_icon;
		public static final int rich_icon_pop_text;
		public static final int rich_icon_tap_zone;
		public static final int right = 0x7f0f0040;
		public static final int rlCommenTitle;
		public static final int role_label;
		public static final int roomID = 0x7f0f00b1;
		public static final int root;
		public static final int rootLayout;
		public static final int rootScrollView;
		public static final int rootView;
		public static final int row_host;
		public static final int score;
		public static final int score_list;
		public static final int score_list_divider = 0x7f0f0399;
		public static final int seatNo;
		public static final int seat_zone = 0x7f0f03b9;
		public static final int select_count;
		public static final int select_user;
		public static final int selectfromalbum_btn;
		/**
		 * send 0x7f0f0131, send_frame 0x132, send_frame_bkg 0x133 and send_frame_counting_ly 0x134
		 * are literal. send_btn 0x7f0f02aa and send_button 0x7f0f03b4 are blank and elsewhere.
		 */
		public static final int send = 0x7f0f0131;
		public static final int send_btn;
		public static final int send_button;
		public static final int send_count = 0x7f0f0129;
		public static final int send_frame = 0x7f0f0132;
		public static final int send_frame_bkg = 0x7f0f0133;
		public static final int send_frame_counting_ly = 0x7f0f0134;
		public static final int send_text = 0x7f0f0127;
		public static final int sender;
		public static final int sender_gift_bg = 0x7f0f0121;
		/**
		 * sender_icons 0x7f0f037a, then the role, wealth_rank and on_stage head icons at 0x37b,
		 * 0x37c and 0x37d: the order by value differs from the order by name.
		 */
		public static final int sender_head_icons_on_stage;
		public static final int sender_head_icons_role;
		public static final int sender_head_icons_wealth_rank;
		public static final int sender_icons;
		public static final int sender_name = 0x7f0f0126;
		public static final int sender_nobility_icon;
		/**
		 * The sendto_ fields run 0x7f0f03dd to 0x7f0f03e3: left item, inner image left, inner text
		 * left, sendto_spview (literal) at 0x3e0, then the three right-hand fields.
		 */
		public static final int sendto_inner_image_left;
		public static final int sendto_inner_image_right;
		public static final int sendto_inner_text_left;
		public static final int sendto_inner_text_right;
		public static final int sendto_left_item;
		public static final int sendto_right_item;
		public static final int sendto_spview = 0x7f0f03e0;
		public static final int signDialog = 0x7f0f00fe;
		public static final int speakStateAnimationView;
		public static final int start_empty_view = 0x7f0f0125;
		public static final int statusPanel = 0x7f0f02e7;
		public static final int support_abi;
		/**
		 * tab_text_left 0x7f0f038f, tab_text_right 0x391, tab_text_weekly 0x393 and
		 * tab_text_platform 0x395 each alternate with a btn field: btnRight 0x390, btnWeeklyRank
		 * 0x392, btnPlatformRank 0x394.
		 */
		public static final int tab_text_left = 0x7f0f038f;
		public static final int tab_text_platform = 0x7f0f0395;
		public static final int tab_text_right = 0x7f0f0391;
		public static final int tab_text_weekly = 0x7f0f0393;
		public static final int test_bugly;
		public static final int text;
		public static final int textView = 0x7f0f01b5;
		public static final int textView2 = 0x7f0f01b6;
		public static final int text_list_item;
		public static final int text_list_item2;
		public static final int thumbFrameLayout = 0x7f0f03e5;
		public static final int thumb_bg = 0x7f0f0302;
		public static final int thumb_image;
		public static final int thumb_layout;
		public static final int title = 0x7f0f0065;
		/**
		 * titlePanel 0x7f0f0206 and its three prefixed fields 0x207 to 0x209 are consecutive.
		 * titlePanel_tvCharm, 0x208, is a different value from tvCharm, 0x7f0f01f2.
		 */
		public static final int titlePanel = 0x7f0f0206;
		public static final int titlePanel_btnBack = 0x7f0f0207;
		public static final int titlePanel_tvCharm = 0x7f0f0208;
		public static final int titlePanel_tvGiftCount = 0x7f0f0209;
		public static final int title_bottom;
		public static final int title_layout;
		public static final int title_right_icon;
		public static final int title_top;
		public static final int titlebar_root;
		public static final int tool_bar = 0x7f0f02a9;
		public static final int top = 0x7f0f0041;
		public static final int touch_view;
		public static final int truthGameAuctionSuccessTipsContainer;
		public static final int truthGameOnFlagView;
		public static final int truthUserContainer;
		public static final int tvAboutAdore;
		public static final int tvAboutAdoredesc = 0x7f0f008c;
		public static final int tvAdoreCount;
		public static final int tvAdoreCountDesc;
		public static final int tvAdoreDesc = 0x7f0f0416;
		public static final int tvAdoreMe;
		public static final int tvAttentionStatus;
		public static final int tvAuctionPrice;
		public static final int tvAuctionTips;
		public static final int tvAuctionUserName;
		public static final int tvBalanceCount;
		public static final int tvBalanceDesc;
		public static final int tvCharm = 0x7f0f01f2;
		public static final int tvEdit;
		public static final int tvEmptyHint;
		public static final int tvEmptyTips;
		public static final int tvErrorTips;
		public static final int tvFansCount;
		public static final int tvFavoriteRoom;
		public static final int tvFavoriteRoomCount = 0x7f0f01f8;
		public static final int tvFinalAuctionInfo;
		public static final int tvFinalPrice;
		public static final int tvGiftCount;
		public static final int tvGiftValue;
		public static final int tvGotoProfilePage;
		public static final int tvGotoQuestion;
		public static final int tvHistory;
		/**
		 * The profile counter fields run 0x7f0f01f4 (myselfInfoPanel) to 0x7f0f0205 (btnAction),
		 * with panel and count fields alternating, for example panelIAttention 0x1f5 and
		 * tvIAttentionUserCount 0x1f6.
		 */
		public static final int tvIAttentionUserCount = 0x7f0f01f6;
		public static final int tvILikedUserCount = 0x7f0f01fa;
		public static final int tvLikedMeUserCount = 0x7f0f01fc;
		public static final int tvLiveStatus;
		public static final int tvLoadFailureTips;
		public static final int tvLocation = 0x7f0f01f3;
		public static final int tvMakeFriendDesc;
		public static final int tvMyAdore;
		public static final int tvName;
		public static final int tvNickName;
		public static final int tvNoPhotoTips;
		public static final int tvOnlineStatus;
		public static final int tvPhotoCount = 0x7f0f0411;
		public static final int tvPhotoDesc = 0x7f0f0410;
		public static final int tvPrice;
		public static final int tvProfile;
		public static final int tvQuestion;
		public static final int tvQuestionTitle;
		public static final int tvRank = 0x7f0f0313;
		public static final int tvRankContributeLabel = 0x7f0f0315;
		public static final int tvRankContributor = 0x7f0f0316;
		public static final int tvRankName = 0x7f0f0312;
		public static final int tvSeatNo;
		public static final int tvSettingDesc = 0x7f0f0418;
		public static final int tvSubscribeUser;
		public static final int tvTextCountLimitHint;
		public static final int tvTips;
		public static final int tvUserName;
		public static final int tvUserShortId;
		public static final int tvUserVipSeatNo;
		public static final int tvWhant;
		public static final int tv_pay_gift_count = 0x7f0f012f;
		public static final int tv_store_amount = 0x7f0f012c;
		public static final int txproxy_version;
		public static final int underline = 0x7f0f005b;
		public static final int up = 0x7f0f002b;
		public static final int userInfoPanel;
		/**
		 * user_head 0x7f0f03c0, user_name 0x7f0f03c1 and user_charm 0x7f0f03c2 are literal and
		 * consecutive.
		 */
		public static final int user_charm = 0x7f0f03c2;
		public static final int user_head = 0x7f0f03c0;
		public static final int user_name = 0x7f0f03c1;
		public static final int value_text_left;
		public static final int value_text_right;
		public static final int viewPager;
		/**
		 * viewStubMyInfo 0x7f0f00e7 and viewStubOtherUserInfo 0x7f0f00e8 sit together, while
		 * viewStubOtherUserPanel 0x7f0f01ed and viewStubMyPanel 0x7f0f01ef bracket
		 * panelOtherUserOperate 0x7f0f01ee.
		 */
		public static final int viewStubMyInfo;
		public static final int viewStubMyPanel;
		public static final int viewStubOtherUserInfo;
		public static final int viewStubOtherUserPanel;
		public static final int vipSeatContainer;
		public static final int wait_content = 0x7f0f0398;
		public static final int wait_dialog_panel = 0x7f0f002d;
		public static final int waitingListRecycleView;
		/**
		 * webHall 0x7f0f00b4, webView 0x7f0f00a8 and webview 0x7f0f03f0 are three different blank
		 * fields, and pageWebView and payWebView, literal 0x7f0f0358 and blank 0x7f0f0359, add two
		 * more.
		 */
		public static final int webHall;
		public static final int webView;
		public static final int webViewAnimation;
		public static final int web_layout;
		public static final int webview;
		public static final int wings_img;

		static {
			// Assigns the 351 blank Id fields. None reads another, so the order of the statements
			// is free; the block runs on the first run-time read of any of them.
			abi = 0x7f0f0437;
			activityEntryIconContainer = 0x7f0f039c;
			adBtnPanel = 0x7f0f0376;
			album_image = 0x7f0f022e;
			album_item_title = 0x7f0f022f;
			album_list = 0x7f0f00a4;
			animSwitchChildFrameLayout = 0x7f0f0184;
			animation_part_2 = 0x7f0f0396;
			annualCeremonyBanner = 0x7f0f036b;
			api_level = 0x7f0f0436;
			apk_path = 0x7f0f0435;
			audioInfo = 0x7f0f0439;
			avatar = 0x7f0f0163;
			avatar1 = 0x7f0f03c7;
			avatar2 = 0x7f0f03c6;
			avatar3 = 0x7f0f03c5;
			back_button = 0x7f0f01b9;
			badge_icons = 0x7f0f037e;
			badge_image = 0x7f0f010a;
			badge_name = 0x7f0f010c;
			badge_text = 0x7f0f010d;
			balance = 0x7f0f01a0;
			btnAboutAdore = 0x7f0f018a;
			btnAboutAdore2 = 0x7f0f0186;
			btnAboutAdoreClose = 0x7f0f008d;
			btnAddFriend = 0x7f0f0107;
			btnAdore = 0x7f0f0377;
			btnAdoreCount = 0x7f0f00e6;
			btnAuction = 0x7f0f042f;
			btnBack = 0x7f0f00a0;
			btnCancel = 0x7f0f041d;
			btnClose = 0x7f0f00ad;
			btnEditQuestion = 0x7f0f02e9;
			btnGiveup = 0x7f0f00af;
			btnGotoAsk = 0x7f0f042b;
			btnILoveHe = 0x7f0f0379;
			btnLeft = 0x7f0f038e;
			btnLove = 0x7f0f0188;
			btnNext = 0x7f0f040b;
			btnNextPage = 0x7f0f019a;
			btnOKAndNoTipsAgain = 0x7f0f041b;
			btnOnlyOnce = 0x7f0f041c;
			btnPay = 0x7f0f00ae;
			btnPlatformRank = 0x7f0f0394;
			btnPrePage = 0x7f0f019b;
			btnPrivateMsg = 0x7f0f0319;
			btnQuestionRepository = 0x7f0f0212;
			btnRight = 0x7f0f0390;
			btnSendGift = 0x7f0f040a;
			btnSubmit = 0x7f0f0214;
			btnSubscribe = 0x7f0f03a5;
			btnSupAdore = 0x7f0f0378;
			btnSupLove = 0x7f0f0189;
			btnWeeklyRank = 0x7f0f0392;
			bubble_count = 0x7f0f03cd;
			bubble_select_list = 0x7f0f0388;
			bubble_text = 0x7f0f03cb;
			button_divider = 0x7f0f0385;
			button_group = 0x7f0f0383;
			button_negative = 0x7f0f0384;
			button_positive = 0x7f0f0386;
			cancel = 0x7f0f0195;
			cancel_select_photo_btn = 0x7f0f017d;
			chatAndInputBarPanel = 0x7f0f036c;
			chatMsgRecycleView = 0x7f0f039a;
			chat_button = 0x7f0f03ae;
			chat_list = 0x7f0f0389;
			circleIndicator = 0x7f0f018b;
			client_version = 0x7f0f0432;
			confirm = 0x7f0f0197;
			congratulations_avatar = 0x7f0f0447;
			congratulations_layout = 0x7f0f03aa;
			congratulations_text = 0x7f0f0445;
			container = 0x7f0f0095;
			content = 0x7f0f00c0;
			content0 = 0x7f0f036a;
			content0_layout = 0x7f0f0369;
			content1 = 0x7f0f036d;
			contentContainer = 0x7f0f009f;
			contentView = 0x7f0f020c;
			content_bottom = 0x7f0f036e;
			content_divider = 0x7f0f0382;
			content_error_info = 0x7f0f0192;
			content_main = 0x7f0f0367;
			content_reload_button = 0x7f0f0194;
			content_root = 0x7f0f0366;
			countDownView = 0x7f0f042c;
			datingRankCap_animation = 0x7f0f03ef;
			datingRankCap_image = 0x7f0f03ed;
			datingRankLayout = 0x7f0f03ec;
			datingRankLv_image = 0x7f0f03ee;
			delete_photo_btn = 0x7f0f03d6;
			dialog_content = 0x7f0f0380;
			dialog_message = 0x7f0f0381;
			dialog_title = 0x7f0f017e;
			editTextQuestion = 0x7f0f0211;
			edit_profile_bg_view = 0x7f0f0353;
			edit_profile_wheel_1 = 0x7f0f0355;
			edit_profile_wheel_2 = 0x7f0f0356;
			edit_profile_wheel_3 = 0x7f0f0357;
			edit_profile_wheel_layout = 0x7f0f0352;
			emotion_button = 0x7f0f03b2;
			emotion_button_image_view = 0x7f0f03b3;
			emotion_panel = 0x7f0f03b6;
			emotion_panel_indicator = 0x7f0f03b7;
			emptyView = 0x7f0f018d;
			empty_view = 0x7f0f0199;
			female_zone = 0x7f0f03ba;
			gifGrid = 0x7f0f038b;
			gifView = 0x7f0f03c3;
			gift = 0x7f0f0271;
			gift_button = 0x7f0f03af;
			gift_count = 0x7f0f0122;
			gift_image = 0x7f0f01ac;
			gift_level = 0x7f0f01b8;
			gift_name = 0x7f0f01ad;
			gift_stock = 0x7f0f01b0;
			gift_value = 0x7f0f01ae;
			gift_value_free = 0x7f0f01af;
			heAdoreMePanel = 0x7f0f0185;
			host_name = 0x7f0f03a6;
			host_zone = 0x7f0f0368;
			iAdoreHePanel = 0x7f0f0187;
			icon = 0x7f0f0064;
			icon3 = 0x7f0f0344;
			imageitem_imageview = 0x7f0f03d3;
			imageviewer_viewpager = 0x7f0f03d4;
			imgAvatar = 0x7f0f00de;
			imgFirstChargeGiftEntry = 0x7f0f039b;
			imgGiftIcon = 0x7f0f02e2;
			imgMicStatus = 0x7f0f02ec;
			imgNO = 0x7f0f0373;
			imgStatusIcon = 0x7f0f02e8;
			img_list_item = 0x7f0f0218;
			index_indicator_view = 0x7f0f03d5;
			input = 0x7f0f0196;
			input_bar = 0x7f0f03b1;
			input_bar_layout = 0x7f0f03ab;
			input_layout = 0x7f0f03ac;
			input_text = 0x7f0f03b5;
			item00 = 0x7f0f01a3;
			item01 = 0x7f0f01a4;
			item02 = 0x7f0f01a5;
			item03 = 0x7f0f01a6;
			item10 = 0x7f0f01a7;
			item11 = 0x7f0f01a8;
			item12 = 0x7f0f01a9;
			item13 = 0x7f0f01aa;
			item20 = 0x7f0f01ba;
			item21 = 0x7f0f01bb;
			item30 = 0x7f0f01bc;
			item31 = 0x7f0f01bd;
			item40 = 0x7f0f01be;
			item41 = 0x7f0f01bf;
			item50 = 0x7f0f01c0;
			item51 = 0x7f0f01c1;
			item_addr = 0x7f0f034e;
			item_age = 0x7f0f034b;
			item_avatar = 0x7f0f0347;
			item_gender = 0x7f0f034a;
			item_height = 0x7f0f034c;
			item_iam = 0x7f0f034f;
			item_together = 0x7f0f0351;
			item_wantfind = 0x7f0f0350;
			item_weight = 0x7f0f034d;
			ivImageRightPonint = 0x7f0f0346;
			ivImageRightPonint2 = 0x7f0f0341;
			ivTitleBtnLeft = 0x7f0f0339;
			ivTitleBtnRight = 0x7f0f0342;
			ivTitleBtnRight2 = 0x7f0f033d;
			ivTitleImageLeft = 0x7f0f033a;
			ivTitleImageRight = 0x7f0f0345;
			ivTitleImageRight2 = 0x7f0f0340;
			ivTitleTextLeft = 0x7f0f033b;
			ivTitleTextRight = 0x7f0f0343;
			ivTitleTextRight2 = 0x7f0f033e;
			key_text = 0x7f0f03d7;
			kvarrow_image = 0x7f0f03d9;
			listview = 0x7f0f018c;
			loadProgressbar = 0x7f0f00ee;
			love_background = 0x7f0f03e6;
			love_icon = 0x7f0f03e7;
			love_text = 0x7f0f03eb;
			lucky_draw_notice_container = 0x7f0f039d;
			magicEmotionView = 0x7f0f0318;
			male_zone = 0x7f0f03bb;
			medalContainer = 0x7f0f0412;
			member_activity = 0x7f0f00c4;
			message = 0x7f0f037f;
			moodFace = 0x7f0f03f2;
			name = 0x7f0f0307;
			nick_text = 0x7f0f03e9;
			nickname = 0x7f0f01df;
			nickname_text = 0x7f0f0349;
			nobilityCar = 0x7f0f0413;
			nobilityCarName = 0x7f0f0414;
			nobility_icon = 0x7f0f00e0;
			notice_content = 0x7f0f038c;
			notice_empty_tip = 0x7f0f038d;
			num_text = 0x7f0f03ea;
			od_bom_ctrl = 0x7f0f03a4;
			od_chat_float_unreadmessage_tip = 0x7f0f038a;
			od_chat_private_chat_tip = 0x7f0f039f;
			od_chat_private_chat_tip_cancel = 0x7f0f03a0;
			od_chat_private_chat_tip_text = 0x7f0f03a1;
			od_chat_unreadmessage_tip = 0x7f0f039e;
			od_gift_combo_button_container = 0x7f0f03a2;
			od_top_ctrl = 0x7f0f03a3;
			ok_btn = 0x7f0f0354;
			ok_to_gift = 0x7f0f01a2;
			otherMedalContainer = 0x7f0f0419;
			pager = 0x7f0f0198;
			panelAdore = 0x7f0f0415;
			panelBalance = 0x7f0f01ff;
			panelGiftBar = 0x7f0f031b;
			panelLiveStatus = 0x7f0f00eb;
			panelLoadingError = 0x7f0f00d6;
			panelMedal = 0x7f0f01eb;
			panelPhotos = 0x7f0f040f;
			panelProfileError = 0x7f0f00ed;
			panelSetting = 0x7f0f0417;
			payWebView = 0x7f0f0359;
			pbLoading = 0x7f0f00d7;
			photoGridView = 0x7f0f041a;
			photo_imageviewer = 0x7f0f035a;
			photo_list_gv = 0x7f0f02a8;
			photo_select_item_photo_iv = 0x7f0f02a5;
			photo_select_item_selected_color_iv = 0x7f0f02a6;
			photo_select_item_selected_icon_iv = 0x7f0f02a7;
			photobookView = 0x7f0f00d4;
			photocrop_rootview = 0x7f0f0403;
			photograph_btn = 0x7f0f017b;
			playStageViewContainer = 0x7f0f0216;
			profile = 0x7f0f03ad;
			progress_name = 0x7f0f03a7;
			qq_version = 0x7f0f0433;
			questionRecycleView = 0x7f0f0103;
			rankFlag = 0x7f0f03c8;
			rankImage = 0x7f0f03ca;
			receiver = 0x7f0f019d;
			receiver_name = 0x7f0f03be;
			recharge = 0x7f0f01a1;
			redPoint = 0x7f0f00f4;
			request_button = 0x7f0f03b0;
			rich_icon = 0x7f0f01e3;
			rich_icon_pop_text = 0x7f0f01e4;
			rich_icon_tap_zone = 0x7f0f01e2;
			rlCommenTitle = 0x7f0f0334;
			role_label = 0x7f0f01e0;
			root = 0x7f0f0387;
			rootLayout = 0x7f0f00d9;
			rootScrollView = 0x7f0f00da;
			rootView = 0x7f0f00db;
			row_host = 0x7f0f03a8;
			score = 0x7f0f03c9;
			score_list = 0x7f0f03a9;
			seatNo = 0x7f0f01c2;
			select_count = 0x7f0f019e;
			select_user = 0x7f0f019c;
			selectfromalbum_btn = 0x7f0f017c;
			send_btn = 0x7f0f02aa;
			send_button = 0x7f0f03b4;
			sender = 0x7f0f0114;
			sender_head_icons_on_stage = 0x7f0f037d;
			sender_head_icons_role = 0x7f0f037b;
			sender_head_icons_wealth_rank = 0x7f0f037c;
			sender_icons = 0x7f0f037a;
			sender_nobility_icon = 0x7f0f01e1;
			sendto_inner_image_left = 0x7f0f03de;
			sendto_inner_image_right = 0x7f0f03e2;
			sendto_inner_text_left = 0x7f0f03df;
			sendto_inner_text_right = 0x7f0f03e3;
			sendto_left_item = 0x7f0f03dd;
			sendto_right_item = 0x7f0f03e1;
			speakStateAnimationView = 0x7f0f03d2;
			support_abi = 0x7f0f0438;
			test_bugly = 0x7f0f00ab;
			text = 0x7f0f00f3;
			text_list_item = 0x7f0f0219;
			text_list_item2 = 0x7f0f021a;
			thumb_image = 0x7f0f01de;
			thumb_layout = 0x7f0f01dd;
			title_bottom = 0x7f0f0337;
			title_layout = 0x7f0f0335;
			title_right_icon = 0x7f0f0338;
			title_top = 0x7f0f0336;
			titlebar_root = 0x7f0f0333;
			touch_view = 0x7f0f03f1;
			truthGameAuctionSuccessTipsContainer = 0x7f0f036f;
			truthGameOnFlagView = 0x7f0f0370;
			truthUserContainer = 0x7f0f0215;
			tvAboutAdore = 0x7f0f018f;
			tvAdoreCount = 0x7f0f0105;
			tvAdoreCountDesc = 0x7f0f0106;
			tvAdoreMe = 0x7f0f00a2;
			tvAttentionStatus = 0x7f0f0374;
			tvAuctionPrice = 0x7f0f042d;
			tvAuctionTips = 0x7f0f020a;
			tvAuctionUserName = 0x7f0f042e;
			tvBalanceCount = 0x7f0f0201;
			tvBalanceDesc = 0x7f0f0200;
			tvEdit = 0x7f0f00ea;
			tvEmptyHint = 0x7f0f018e;
			tvEmptyTips = 0x7f0f00d5;
			tvErrorTips = 0x7f0f00d8;
			tvFansCount = 0x7f0f00e2;
			tvFavoriteRoom = 0x7f0f040d;
			tvFinalAuctionInfo = 0x7f0f042a;
			tvFinalPrice = 0x7f0f02e5;
			tvGiftCount = 0x7f0f00e3;
			tvGiftValue = 0x7f0f02e3;
			tvGotoProfilePage = 0x7f0f01ec;
			tvGotoQuestion = 0x7f0f020b;
			tvHistory = 0x7f0f040e;
			tvLiveStatus = 0x7f0f00ec;
			tvLoadFailureTips = 0x7f0f00ef;
			tvMakeFriendDesc = 0x7f0f0108;
			tvMyAdore = 0x7f0f00a1;
			tvName = 0x7f0f01ea;
			tvNickName = 0x7f0f00df;
			tvNoPhotoTips = 0x7f0f0203;
			tvOnlineStatus = 0x7f0f0375;
			tvPrice = 0x7f0f020f;
			tvProfile = 0x7f0f00e5;
			tvQuestion = 0x7f0f02eb;
			tvQuestionTitle = 0x7f0f02ea;
			tvSeatNo = 0x7f0f020d;
			tvSubscribeUser = 0x7f0f040c;
			tvTextCountLimitHint = 0x7f0f0213;
			tvTips = 0x7f0f0372;
			tvUserName = 0x7f0f020e;
			tvUserShortId = 0x7f0f00e1;
			tvUserVipSeatNo = 0x7f0f0429;
			tvWhant = 0x7f0f00e4;
			txproxy_version = 0x7f0f0434;
			userInfoPanel = 0x7f0f00dc;
			value_text_left = 0x7f0f03d8;
			value_text_right = 0x7f0f03da;
			viewPager = 0x7f0f00a3;
			viewStubMyInfo = 0x7f0f00e7;
			viewStubMyPanel = 0x7f0f01ef;
			viewStubOtherUserInfo = 0x7f0f00e8;
			viewStubOtherUserPanel = 0x7f0f01ed;
			vipSeatContainer = 0x7f0f0217;
			waitingListRecycleView = 0x7f0f0104;
			webHall = 0x7f0f00b4;
			webView = 0x7f0f00a8;
			webViewAnimation = 0x7f0f01e7;
			web_layout = 0x7f0f0371;
			webview = 0x7f0f03f0;
			wings_img = 0x7f0f03e4;
		}
	}

	/**
	 * Declares no constructor and holds values under 0x7f02. One hundred thirty-five of its 719
	 * fields are blank. In the runs checked below, values rise with the lexical order of the
	 * names, not with any number inside them.
	 */
	public static final class Drawable2 {
		public static final int about_adore_close_btn_selector = 0x7f02004b;
		public static final int about_adore_close_normal = 0x7f02004c;
		public static final int about_adore_close_pressed = 0x7f02004d;
		public static final int activity_annual_ceremony_entry_icon = 0x7f020064;
		public static final int activity_room_option_menu_item_bg = 0x7f020065;
		public static final int adore_he_fragment_bg;
		public static final int adore_he_fragment_love_btn_selector = 0x7f020067;
		public static final int adore_he_fragment_sup_love_btn_selector = 0x7f020068;
		public static final int adore_he_he_to_me_bg = 0x7f020069;
		public static final int adore_he_huadou_icon = 0x7f02006a;
		public static final int adore_he_i_to_he_bg = 0x7f02006b;
		public static final int adore_he_love_icon = 0x7f02006c;
		public static final int adore_he_progress_bar_drawable = 0x7f02006d;
		public static final int adore_he_sup_love_icon = 0x7f02006e;
		public static final int adore_list_room_icon;
		/**
		 * adore_love_normal, press, pressed and unenable take 0x7f020070 to 0x7f020073, and the
		 * adore_sup_love_ set repeats that pattern at 0x7f020074 to 0x7f020077; press and pressed
		 * are separate values.
		 */
		public static final int adore_love_normal = 0x7f020070;
		public static final int adore_love_press = 0x7f020071;
		public static final int adore_love_pressed = 0x7f020072;
		public static final int adore_love_unenable = 0x7f020073;
		public static final int adore_sup_love_normal = 0x7f020074;
		public static final int adore_sup_love_press = 0x7f020075;
		public static final int adore_sup_love_pressed = 0x7f020076;
		public static final int adore_sup_love_unenable = 0x7f020077;
		public static final int adore_user_list_empty = 0x7f020078;
		public static final int adore_user_list_love_from;
		public static final int adore_user_list_love_selector = 0x7f02007a;
		public static final int adore_user_list_love_to;
		public static final int adore_user_list_me_also_love_btn_selector = 0x7f02007c;
		public static final int adore_user_list_no1;
		public static final int adore_user_list_no2;
		public static final int adore_user_list_no3;
		public static final int adore_user_list_sup_love_selector = 0x7f020080;
		/**
		 * ai108 is blank, as are the other eight fields ending in 108: fayan108, fei108, han108,
		 * liwu108, nvshen108, semimi108, shuai108 and wuyu108.
		 */
		public static final int ai108;
		/**
		 * b_g_1 to b_g_4 are literal and consecutive, 0x7f020093 to 0x7f020096.
		 */
		public static final int b_g_1 = 0x7f020093;
		public static final int b_g_2 = 0x7f020094;
		public static final int b_g_3 = 0x7f020095;
		public static final int b_g_4 = 0x7f020096;
		public static final int back_btn_icon = 0x7f020099;
		public static final int badge_info_dialog_badge_background = 0x7f0200a3;
		public static final int bean = 0x7f0200bc;
		public static final int btn_notice_close = 0x7f0200d2;
		public static final int btn_notice_close_press = 0x7f0200d3;
		public static final int btn_send_coners_bg_normal = 0x7f0200d4;
		public static final int btn_send_coners_bg_pushed = 0x7f0200d5;
		public static final int charge_activity_entry = 0x7f0200d7;
		public static final int chat_fragment_header_mask = 0x7f0200d9;
		public static final int coin = 0x7f0200e7;
		public static final int comb_gift_select_mask = 0x7f0200e9;
		public static final int common_arrow_right_selector = 0x7f0200ee;
		public static final int common_btn_small_blue_local_albums = 0x7f0200f0;
		public static final int common_btn_small_white_local_albums = 0x7f0200f1;
		public static final int common_divider_horizontal = 0x7f0200f2;
		public static final int common_divider_vertical = 0x7f0200f3;
		public static final int common_gift_circle_bg = 0x7f0200f4;
		public static final int common_gift_comb_sendbtn_bkg = 0x7f0200f5;
		public static final int common_gift_comb_sendbtn_bkg_100 = 0x7f0200f6;
		public static final int common_gift_comb_sendbtn_bkg_50 = 0x7f0200f7;
		public static final int common_gift_combo_bg = 0x7f0200f8;
		public static final int common_gift_number_selector = 0x7f0200f9;
		/**
		 * Name order, not level order: dating_rank_major_level_1 is 0x7f020106, _10 is 0x7f020107,
		 * _11 is 0x7f020108 and _2 is 0x7f020109. Adding 1 to level 1 gives level 10, not level 2.
		 */
		public static final int dating_rank_major_level_1 = 0x7f020106;
		public static final int dating_rank_major_level_10 = 0x7f020107;
		public static final int dating_rank_major_level_11 = 0x7f020108;
		public static final int dating_rank_major_level_2 = 0x7f020109;
		public static final int dating_rank_major_level_3 = 0x7f02010a;
		public static final int dating_rank_major_level_4 = 0x7f02010b;
		public static final int dating_rank_major_level_5 = 0x7f02010c;
		public static final int dating_rank_major_level_6 = 0x7f02010d;
		public static final int dating_rank_major_level_7 = 0x7f02010e;
		public static final int dating_rank_major_level_8 = 0x7f02010f;
		public static final int dating_rank_major_level_9 = 0x7f020110;
		/**
		 * The minor levels have no 10, so their lexical and numeric orders agree: _1 to _9 run
		 * 0x7f020111 to 0x7f020119.
		 */
		public static final int dating_rank_minor_level_1 = 0x7f020111;
		public static final int dating_rank_minor_level_2 = 0x7f020112;
		public static final int dating_rank_minor_level_3 = 0x7f020113;
		public static final int dating_rank_minor_level_4 = 0x7f020114;
		public static final int dating_rank_minor_level_5 = 0x7f020115;
		public static final int dating_rank_minor_level_6 = 0x7f020116;
		public static final int dating_rank_minor_level_7 = 0x7f020117;
		public static final int dating_rank_minor_level_8 = 0x7f020118;
		public static final int dating_rank_minor_level_9 = 0x7f020119;
		public static final int default_gift;
		public static final int default_gift_small;
		public static final int delete_emoji;
		public static final int delete_icon = 0x7f020122;
		/**
		 * Zero-padded frame numbers sort the same lexically and numerically, so dx2_00035 to
		 * dx2_00066 are 32 consecutive values, 0x7f02012b to 0x7f02014a; frame n sits at
		 * 0x7f02012b plus n minus 35.
		 */
		public static final int dx2_00035 = 0x7f02012b;
		public static final int dx2_00036 = 0x7f02012c;
		public static final int dx2_00037 = 0x7f02012d;
		public static final int dx2_00038 = 0x7f02012e;
		public static final int dx2_00039 = 0x7f02012f;
		public static final int dx2_00040 = 0x7f020130;
		public static final int dx2_00041 = 0x7f020131;
		public static final int dx2_00042 = 0x7f020132;
		public static final int dx2_00043 = 0x7f020133;
		public static final int dx2_00044 = 0x7f020134;
		public static final int dx2_00045 = 0x7f020135;
		public static final int dx2_00046 = 0x7f020136;
		public static final int dx2_00047 = 0x7f020137;
		public static final int dx2_00048 = 0x7f020138;
		public static final int dx2_00049 = 0x7f020139;
		public static final int dx2_00050 = 0x7f02013a;
		public static final int dx2_00051 = 0x7f02013b;
		public static final int dx2_00052 = 0x7f02013c;
		public static final int dx2_00053 = 0x7f02013d;
		public static final int dx2_00054 = 0x7f02013e;
		public static final int dx2_00055 = 0x7f02013f;
		public static final int dx2_00056 = 0x7f020140;
		public static final int dx2_00057 = 0x7f020141;
		public static final int dx2_00058 = 0x7f020142;
		public static final int dx2_00059 = 0x7f020143;
		public static final int dx2_00060 = 0x7f020144;
		public static final int dx2_00061 = 0x7f020145;
		public static final int dx2_00062 = 0x7f020146;
		public static final int dx2_00063 = 0x7f020147;
		public static final int dx2_00064 = 0x7f020148;
		public static final int dx2_00065 = 0x7f020149;
		public static final int dx2_00066 = 0x7f02014a;
		/**
		 * dx3_00023 to dx3_00054 are 32 consecutive values, 0x7f02014b to 0x7f02016a, and dx3_bg,
		 * 0x7f02016b, follows because a digit sorts before the letter b.
		 */
		public static final int dx3_00023 = 0x7f02014b;
		public static final int dx3_00024 = 0x7f02014c;
		public static final int dx3_00025 = 0x7f02014d;
		public static final int dx3_00026 = 0x7f02014e;
		public static final int dx3_00027 = 0x7f02014f;
		public static final int dx3_00028 = 0x7f020150;
		public static final int dx3_00029 = 0x7f020151;
		public static final int dx3_00030 = 0x7f020152;
		public static final int dx3_00031 = 0x7f020153;
		public static final int dx3_00032 = 0x7f020154;
		public static final int dx3_00033 = 0x7f020155;
		public static final int dx3_00034 = 0x7f020156;
		public static final int dx3_00035 = 0x7f020157;
		public static final int dx3_00036 = 0x7f020158;
		public static final int dx3_00037 = 0x7f020159;
		public static final int dx3_00038 = 0x7f02015a;
		public static final int dx3_00039 = 0x7f02015b;
		public static final int dx3_00040 = 0x7f02015c;
		public static final int dx3_00041 = 0x7f02015d;
		public static final int dx3_00042 = 0x7f02015e;
		public static final int dx3_00043 = 0x7f02015f;
		public static final int dx3_00044 = 0x7f020160;
		public static final int dx3_00045 = 0x7f020161;
		public static final int dx3_00046 = 0x7f020162;
		public static final int dx3_00047 = 0x7f020163;
		public static final int dx3_00048 = 0x7f020164;
		public static final int dx3_00049 = 0x7f020165;
		public static final int dx3_00050 = 0x7f020166;
		public static final int dx3_00051 = 0x7f020167;
		public static final int dx3_00052 = 0x7f020168;
		public static final int dx3_00053 = 0x7f020169;
		public static final int dx3_00054 = 0x7f02016a;
		public static final int dx3_bg = 0x7f02016b;
		/**
		 * dx4_00030 to dx4_00070 are 41 consecutive values, 0x7f02016c to 0x7f020194, followed by
		 * dx4_bg at 0x7f020195.
		 */
		public static final int dx4_00030 = 0x7f02016c;
		public static final int dx4_00031 = 0x7f02016d;
		public static final int dx4_00032 = 0x7f02016e;
		public static final int dx4_00033 = 0x7f02016f;
		public static final int dx4_00034 = 0x7f020170;
		public static final int dx4_00035 = 0x7f020171;
		public static final int dx4_00036 = 0x7f020172;
		public static final int dx4_00037 = 0x7f020173;
		public static final int dx4_00038 = 0x7f020174;
		public static final int dx4_00039 = 0x7f020175;
		public static final int dx4_00040 = 0x7f020176;
		public static final int dx4_00041 = 0x7f020177;
		public static final int dx4_00042 = 0x7f020178;
		public static final int dx4_00043 = 0x7f020179;
		public static final int dx4_00044 = 0x7f02017a;
		public static final int dx4_00045 = 0x7f02017b;
		public static final int dx4_00046 = 0x7f02017c;
		public static final int dx4_00047 = 0x7f02017d;
		public static final int dx4_00048 = 0x7f02017e;
		public static final int dx4_00049 = 0x7f02017f;
		public static final int dx4_00050 = 0x7f020180;
		public static final int dx4_00051 = 0x7f020181;
		public static final int dx4_00052 = 0x7f020182;
		public static final int dx4_00053 = 0x7f020183;
		public static final int dx4_00054 = 0x7f020184;
		public static final int dx4_00055 = 0x7f020185;
		public static final int dx4_00056 = 0x7f020186;
		public static final int dx4_00057 = 0x7f020187;
		public static final int dx4_00058 = 0x7f020188;
		public static final int dx4_00059 = 0x7f020189;
		public static final int dx4_00060 = 0x7f02018a;
		public static final int dx4_00061 = 0x7f02018b;
		public static final int dx4_00062 = 0x7f02018c;
		public static final int dx4_00063 = 0x7f02018d;
		public static final int dx4_00064 = 0x7f02018e;
		public static final int dx4_00065 = 0x7f02018f;
		public static final int dx4_00066 = 0x7f020190;
		public static final int dx4_00067 = 0x7f020191;
		public static final int dx4_00068 = 0x7f020192;
		public static final int dx4_00069 = 0x7f020193;
		public static final int dx4_00070 = 0x7f020194;
		public static final int dx4_bg = 0x7f020195;
		/**
		 * dx5_bg, 0x7f020196, comes before the dx5_first_part frames at 0x7f020197 because bg
		 * sorts before first.
		 */
		public static final int dx5_bg = 0x7f020196;
		public static final int dx5_first_part_00023 = 0x7f020197;
		public static final int dx5_first_part_00024 = 0x7f020198;
		public static final int dx5_first_part_00025 = 0x7f020199;
		public static final int dx5_first_part_00026 = 0x7f02019a;
		public static final int dx5_first_part_00027 = 0x7f02019b;
		public static final int dx5_first_part_00028 = 0x7f02019c;
		public static final int dx5_first_part_00029 = 0x7f02019d;
		public static final int dx5_first_part_00030 = 0x7f02019e;
		public static final int dx5_first_part_00031 = 0x7f02019f;
		public static final int dx5_first_part_00032 = 0x7f0201a0;
		public static final int dx5_first_part_00033 = 0x7f0201a1;
		public static final int dx5_first_part_00034 = 0x7f0201a2;
		public static final int dx5_first_part_00035 = 0x7f0201a3;
		public static final int dx5_first_part_00036 = 0x7f0201a4;
		public static final int dx5_first_part_00037 = 0x7f0201a5;
		public static final int dx5_first_part_00038 = 0x7f0201a6;
		public static final int dx5_first_part_00039 = 0x7f0201a7;
		public static final int dx5_first_part_00040 = 0x7f0201a8;
		public static final int dx5_first_part_00041 = 0x7f0201a9;
		public static final int dx5_first_part_00042 = 0x7f0201aa;
		public static final int dx5_first_part_00043 = 0x7f0201ab;
		public static final int dx5_first_part_00044 = 0x7f0201ac;
		public static final int dx5_first_part_00045 = 0x7f0201ad;
		public static final int dx5_first_part_00046 = 0x7f0201ae;
		public static final int dx5_first_part_00047 = 0x7f0201af;
		public static final int dx5_first_part_00048 = 0x7f0201b0;
		public static final int dx5_first_part_00049 = 0x7f0201b1;
		public static final int dx5_first_part_00050 = 0x7f0201b2;
		public static final int dx5_first_part_00051 = 0x7f0201b3;
		public static final int dx5_first_part_00052 = 0x7f0201b4;
		public static final int dx5_first_part_00053 = 0x7f0201b5;
		public static final int dx5_first_part_00054 = 0x7f0201b6;
		public static final int dx5_first_part_00055 = 0x7f0201b7;
		public static final int dx5_first_part_00056 = 0x7f0201b8;
		public static final int dx5_first_part_00057 = 0x7f0201b9;
		public static final int dx5_first_part_00058 = 0x7f0201ba;
		public static final int dx5_first_part_00059 = 0x7f0201bb;
		public static final int dx5_first_part_00060 = 0x7f0201bc;
		/**
		 * The dx5_second_part_qipao frames 00005 to 00018 are 0x7f0201cc to 0x7f0201d9. The
		 * fifteen values 0x7f0201bd to 0x7f0201cb between the two dx5 runs belong to no field
		 * here.
		 */
		public static final int dx5_second_part_qipao_00005 = 0x7f0201cc;
		public static final int dx5_second_part_qipao_00006 = 0x7f0201cd;
		public static final int dx5_second_part_qipao_00007 = 0x7f0201ce;
		public static final int dx5_second_part_qipao_00008 = 0x7f0201cf;
		public static final int dx5_second_part_qipao_00009 = 0x7f0201d0;
		public static final int dx5_second_part_qipao_00010 = 0x7f0201d1;
		public static final int dx5_second_part_qipao_00011 = 0x7f0201d2;
		public static final int dx5_second_part_qipao_00012 = 0x7f0201d3;
		public static final int dx5_second_part_qipao_00013 = 0x7f0201d4;
		public static final int dx5_second_part_qipao_00014 = 0x7f0201d5;
		public static final int dx5_second_part_qipao_00015 = 0x7f0201d6;
		public static final int dx5_second_part_qipao_00016 = 0x7f0201d7;
		public static final int dx5_second_part_qipao_00017 = 0x7f0201d8;
		public static final int dx5_second_part_qipao_00018 = 0x7f0201d9;
		/**
		 * edit_profile_icon 0x7f0201dc is literal; emoji 0x7f0201de and empty 0x7f0201df, which
		 * follow, are blank.
		 */
		public static final int edit_profile_icon = 0x7f0201dc;
		public static final int emoji;
		public static final int empty;
		public static final int fayan108;
		public static final int fei108;
		public static final int female_1;
		public static final int female_2;
		public static final int female_3;
		public static final int female_4;
		public static final int first_charge_gift_buy_btn_bg = 0x7f0201ec;
		public static final int first_charge_gift_close_icon = 0x7f0201ed;
		public static final int first_charge_gift_content = 0x7f0201ee;
		public static final int first_charge_gift_entry_icon = 0x7f0201ef;
		public static final int first_charge_gift_giveup_btn_bg = 0x7f0201f0;
		public static final int first_charge_gift_title_icon = 0x7f0201f1;
		public static final int fragment_gift_border_bg = 0x7f020209;
		public static final int fragment_gift_common_button_bg = 0x7f02020a;
		/**
		 * free_gift_0 to free_gift_4 are blank and consecutive, 0x7f02020b to 0x7f02020f, so index
		 * n maps to 0x7f02020b plus n.
		 */
		public static final int free_gift_0;
		public static final int free_gift_1;
		public static final int free_gift_2;
		public static final int free_gift_3;
		public static final int free_gift_4;
		public static final int gif_bar_coin;
		public static final int gift_bar_gift_count_bg = 0x7f020213;
		public static final int gift_bar_preview_bg = 0x7f020214;
		public static final int gift_bar_preview_gift_count_bg = 0x7f020215;
		public static final int gift_default = 0x7f020216;
		public static final int gift_main_page_indicator = 0x7f020219;
		public static final int gift_one_page_horizontal_divider = 0x7f02021a;
		public static final int gift_press = 0x7f02021b;
		public static final int gift_round_bk = 0x7f020220;
		public static final int gift_view_left_arrow = 0x7f020223;
		public static final int gift_view_right_arrow = 0x7f020224;
		public static final int han108;
		public static final int host;
		public static final int host_fragment_subscribe_btn_bg;
		public static final int host_fragment_subscribed_btn_bg;
		public static final int host_seat_region_bg = 0x7f020238;
		public static final int huayang_title = 0x7f02023f;
		public static final int ic_default_gift = 0x7f020242;
		public static final int ic_flower_4 = 0x7f020247;
		public static final int ic_flower_def = 0x7f020248;
		public static final int icon_back = 0x7f020251;
		public static final int icon_red_point = 0x7f020259;
		public static final int input_bar_edit_box_bg = 0x7f020261;
		public static final int input_bar_send_btn_bg;
		public static final int keyboard;
		public static final int liwu108;
		public static final int luck_draw_push_bg = 0x7f020274;
		public static final int luck_draw_push_thumb_bg_system = 0x7f020275;
		public static final int luck_draw_push_thumb_bg_user = 0x7f020276;
		public static final int lucky_draw_entry;
		/**
		 * The nine magic_emotion_preview_ fields are blank and consecutive, 0x7f020278 to
		 * 0x7f020280, in name order.
		 */
		public static final int magic_emotion_preview_ainiyo;
		public static final int magic_emotion_preview_daiwofei;
		public static final int magic_emotion_preview_han;
		public static final int magic_emotion_preview_haoshuai;
		public static final int magic_emotion_preview_nvshen;
		public static final int magic_emotion_preview_qiuliwu;
		public static final int magic_emotion_preview_semimi;
		public static final int magic_emotion_preview_woyaofayan;
		public static final int magic_emotion_preview_wuyu;
		public static final int male_5;
		public static final int male_6;
		public static final int male_7;
		public static final int male_8;
		public static final int march_activity_dialog_background = 0x7f020286;
		public static final int march_activity_seat_button;
		public static final int may_activity_dialog_title = 0x7f020288;
		public static final int may_activity_entrance = 0x7f020289;
		public static final int mini_profile_card_activity_bg = 0x7f02028c;
		public static final int mini_profile_card_private_msg_btn_selector = 0x7f02028d;
		public static final int mini_profile_gift_toast_bg = 0x7f02028e;
		public static final int notice_bg = 0x7f0202af;
		public static final int nvshen108;
		public static final int od_bg_chat_list_header = 0x7f0202b2;
		public static final int od_bg_common_dialog = 0x7f0202b3;
		public static final int od_bg_common_dialog_btn = 0x7f0202b4;
		public static final int od_bg_common_tips = 0x7f0202b5;
		public static final int od_bg_host_seats_icon = 0x7f0202b6;
		public static final int od_bg_host_seats_nick = 0x7f0202b7;
		public static final int od_bg_vip_seat_love = 0x7f0202b8;
		public static final int od_bg_vip_seat_mic_off;
		public static final int od_bg_vip_seat_mic_on_female;
		public static final int od_bg_vip_seat_mic_on_male;
		public static final int od_bg_vip_seats_animation_seat = 0x7f0202bc;
		public static final int od_bg_vip_seats_button_bg_bottom;
		public static final int od_bg_vip_seats_button_bg_left;
		public static final int od_bg_vip_seats_button_bg_left_bottom = 0x7f0202bf;
		public static final int od_bg_vip_seats_button_bg_left_top;
		public static final int od_bg_vip_seats_button_bg_right;
		public static final int od_bg_vip_seats_button_bg_right_bottom;
		public static final int od_bg_vip_seats_button_bg_right_top;
		public static final int od_bg_vip_seats_button_bg_top;
		public static final int od_bg_vip_seats_icon_female;
		public static final int od_bg_vip_seats_icon_male;
		public static final int od_bg_vip_seats_inner_icon_female = 0x7f0202c7;
		public static final int od_bg_vip_seats_inner_icon_male = 0x7f0202c8;
		public static final int od_bg_vip_seats_love_icon_female;
		public static final int od_bg_vip_seats_love_icon_male;
		public static final int od_bg_vip_seats_nick_female;
		public static final int od_bg_vip_seats_nick_male;
		public static final int od_bg_vip_seats_process = 0x7f0202cd;
		public static final int od_bg_waiting_animation_tail = 0x7f0202ce;
		public static final int od_bubble_selector_item_bg = 0x7f0202cf;
		public static final int od_charge_bg = 0x7f0202d0;
		public static final int od_charge_bg_normal = 0x7f0202d1;
		public static final int od_charge_bg_pressed = 0x7f0202d2;
		public static final int od_charge_button_text = 0x7f0202d3;
		public static final int od_chat_unreadmessage_tip = 0x7f0202d4;
		public static final int od_common_button_bg = 0x7f0202d5;
		public static final int od_common_button_red_bg = 0x7f0202d6;
		public static final int od_common_button_red_round_bg = 0x7f0202d7;
		public static final int od_common_drawable_button_red_round = 0x7f0202d8;
		public static final int od_common_drawable_button_red_round_pressed = 0x7f0202d9;
		public static final int od_common_tips_cancel = 0x7f0202da;
		/**
		 * cap10 0x7f0202dc and cap11 0x7f0202dd come before cap1_1 0x7f0202de because the digit 1
		 * sorts before an underscore.
		 */
		public static final int od_datingrank_boy_cap10 = 0x7f0202dc;
		public static final int od_datingrank_boy_cap11 = 0x7f0202dd;
		public static final int od_datingrank_boy_cap1_1 = 0x7f0202de;
		public static final int od_datingrank_boy_cap1_2 = 0x7f0202df;
		public static final int od_datingrank_boy_cap1_3 = 0x7f0202e0;
		public static final int od_datingrank_boy_cap1_n1 = 0x7f0202e1;
		public static final int od_datingrank_boy_cap1_n2 = 0x7f0202e2;
		public static final int od_datingrank_boy_cap1_n3 = 0x7f0202e3;
		public static final int od_datingrank_boy_cap1_n4 = 0x7f0202e4;
		public static final int od_datingrank_boy_cap1_n5 = 0x7f0202e5;
		public static final int od_datingrank_boy_cap1_n6 = 0x7f0202e6;
		public static final int od_datingrank_boy_cap1_n7 = 0x7f0202e7;
		public static final int od_datingrank_boy_cap1_n8 = 0x7f0202e8;
		public static final int od_datingrank_boy_cap1_n9 = 0x7f0202e9;
		public static final int od_datingrank_boy_cap2_1 = 0x7f0202ea;
		public static final int od_datingrank_boy_cap2_2 = 0x7f0202eb;
		public static final int od_datingrank_boy_cap2_3 = 0x7f0202ec;
		public static final int od_datingrank_boy_cap2_n1 = 0x7f0202ed;
		public static final int od_datingrank_boy_cap2_n2 = 0x7f0202ee;
		public static final int od_datingrank_boy_cap2_n3 = 0x7f0202ef;
		public static final int od_datingrank_boy_cap2_n4 = 0x7f0202f0;
		public static final int od_datingrank_boy_cap2_n5 = 0x7f0202f1;
		public static final int od_datingrank_boy_cap2_n6 = 0x7f0202f2;
		public static final int od_datingrank_boy_cap2_n7 = 0x7f0202f3;
		public static final int od_datingrank_boy_cap2_n8 = 0x7f0202f4;
		public static final int od_datingrank_boy_cap2_n9 = 0x7f0202f5;
		public static final int od_datingrank_boy_cap3_1 = 0x7f0202f6;
		public static final int od_datingrank_boy_cap3_2 = 0x7f0202f7;
		public static final int od_datingrank_boy_cap3_3 = 0x7f0202f8;
		public static final int od_datingrank_boy_cap4_1 = 0x7f0202f9;
		public static final int od_datingrank_boy_cap4_2 = 0x7f0202fa;
		public static final int od_datingrank_boy_cap4_3 = 0x7f0202fb;
		public static final int od_datingrank_boy_cap5 = 0x7f0202fc;
		public static final int od_datingrank_boy_cap6 = 0x7f0202fd;
		public static final int od_datingrank_boy_cap7 = 0x7f0202fe;
		public static final int od_datingrank_boy_cap8 = 0x7f0202ff;
		public static final int od_datingrank_boy_cap9 = 0x7f020300;
		/**
		 * The boyandgirl cap3 and cap4 sets, n1 to n9, run 0x7f020301 to 0x7f020312 without a gap.
		 */
		public static final int od_datingrank_boyandgirl_cap3_n1 = 0x7f020301;
		public static final int od_datingrank_boyandgirl_cap3_n2 = 0x7f020302;
		public static final int od_datingrank_boyandgirl_cap3_n3 = 0x7f020303;
		public static final int od_datingrank_boyandgirl_cap3_n4 = 0x7f020304;
		public static final int od_datingrank_boyandgirl_cap3_n5 = 0x7f020305;
		public static final int od_datingrank_boyandgirl_cap3_n6 = 0x7f020306;
		public static final int od_datingrank_boyandgirl_cap3_n7 = 0x7f020307;
		public static final int od_datingrank_boyandgirl_cap3_n8 = 0x7f020308;
		public static final int od_datingrank_boyandgirl_cap3_n9 = 0x7f020309;
		public static final int od_datingrank_boyandgirl_cap4_n1 = 0x7f02030a;
		public static final int od_datingrank_boyandgirl_cap4_n2 = 0x7f02030b;
		public static final int od_datingrank_boyandgirl_cap4_n3 = 0x7f02030c;
		public static final int od_datingrank_boyandgirl_cap4_n4 = 0x7f02030d;
		public static final int od_datingrank_boyandgirl_cap4_n5 = 0x7f02030e;
		public static final int od_datingrank_boyandgirl_cap4_n6 = 0x7f02030f;
		public static final int od_datingrank_boyandgirl_cap4_n7 = 0x7f020310;
		public static final int od_datingrank_boyandgirl_cap4_n8 = 0x7f020311;
		public static final int od_datingrank_boyandgirl_cap4_n9 = 0x7f020312;
		/**
		 * The girl caps repeat the boy layout exactly, 0x7f020313 to 0x7f020337, with cap10 and
		 * cap11 again ahead of cap1_1.
		 */
		public static final int od_datingrank_girl_cap10 = 0x7f020313;
		public static final int od_datingrank_girl_cap11 = 0x7f020314;
		public static final int od_datingrank_girl_cap1_1 = 0x7f020315;
		public static final int od_datingrank_girl_cap1_2 = 0x7f020316;
		public static final int od_datingrank_girl_cap1_3 = 0x7f020317;
		public static final int od_datingrank_girl_cap1_n1 = 0x7f020318;
		public static final int od_datingrank_girl_cap1_n2 = 0x7f020319;
		public static final int od_datingrank_girl_cap1_n3 = 0x7f02031a;
		public static final int od_datingrank_girl_cap1_n4 = 0x7f02031b;
		public static final int od_datingrank_girl_cap1_n5 = 0x7f02031c;
		public static final int od_datingrank_girl_cap1_n6 = 0x7f02031d;
		public static final int od_datingrank_girl_cap1_n7 = 0x7f02031e;
		public static final int od_datingrank_girl_cap1_n8 = 0x7f02031f;
		public static final int od_datingrank_girl_cap1_n9 = 0x7f020320;
		public static final int od_datingrank_girl_cap2_1 = 0x7f020321;
		public static final int od_datingrank_girl_cap2_2 = 0x7f020322;
		public static final int od_datingrank_girl_cap2_3 = 0x7f020323;
		public static final int od_datingrank_girl_cap2_n1 = 0x7f020324;
		public static final int od_datingrank_girl_cap2_n2 = 0x7f020325;
		public static final int od_datingrank_girl_cap2_n3 = 0x7f020326;
		public static final int od_datingrank_girl_cap2_n4 = 0x7f020327;
		public static final int od_datingrank_girl_cap2_n5 = 0x7f020328;
		public static final int od_datingrank_girl_cap2_n6 = 0x7f020329;
		public static final int od_datingrank_girl_cap2_n7 = 0x7f02032a;
		public static final int od_datingrank_girl_cap2_n8 = 0x7f02032b;
		public static final int od_datingrank_girl_cap2_n9 = 0x7f02032c;
		public static final int od_datingrank_girl_cap3_1 = 0x7f02032d;
		public static final int od_datingrank_girl_cap3_2 = 0x7f02032e;
		public static final int od_datingrank_girl_cap3_3 = 0x7f02032f;
		public static final int od_datingrank_girl_cap4_1 = 0x7f020330;
		public static final int od_datingrank_girl_cap4_2 = 0x7f020331;
		public static final int od_datingrank_girl_cap4_3 = 0x7f020332;
		public static final int od_datingrank_girl_cap5 = 0x7f020333;
		public static final int od_datingrank_girl_cap6 = 0x7f020334;
		public static final int od_datingrank_girl_cap7 = 0x7f020335;
		public static final int od_datingrank_girl_cap8 = 0x7f020336;
		public static final int od_datingrank_girl_cap9 = 0x7f020337;
		public static final int od_default_thumb_empty;
		public static final int od_default_thumb_female;
		public static final int od_default_thumb_male;
		/**
		 * Name order again: od_emotion_0 is 0x7f02033b, _1 0x7f02033c, _10 0x7f02033d, and _2 only
		 * 0x7f020347. Adding 2 to od_emotion_0 gives od_emotion_10, not od_emotion_2; the run ends
		 * with od_emotion_9 at 0x7f02038e.
		 */
		public static final int od_emotion_0 = 0x7f02033b;
		public static final int od_emotion_1 = 0x7f02033c;
		public static final int od_emotion_10 = 0x7f02033d;
		public static final int od_emotion_11 = 0x7f02033e;
		public static final int od_emotion_12 = 0x7f02033f;
		public static final int od_emotion_13 = 0x7f020340;
		public static final int od_emotion_14 = 0x7f020341;
		public static final int od_emotion_15 = 0x7f020342;
		public static final int od_emotion_16 = 0x7f020343;
		public static final int od_emotion_17 = 0x7f020344;
		public static final int od_emotion_18 = 0x7f020345;
		public static final int od_emotion_19 = 0x7f020346;
		public static final int od_emotion_2 = 0x7f020347;
		public static final int od_emotion_20 = 0x7f020348;
		public static final int od_emotion_21 = 0x7f020349;
		public static final int od_emotion_22 = 0x7f02034a;
		public static final int od_emotion_23 = 0x7f02034b;
		public static final int od_emotion_24 = 0x7f02034c;
		public static final int od_emotion_25 = 0x7f02034d;
		public static final int od_emotion_26 = 0x7f02034e;
		public static final int od_emotion_27 = 0x7f02034f;
		public static final int od_emotion_28 = 0x7f020350;
		public static final int od_emotion_29 = 0x7f020351;
		public static final int od_emotion_3 = 0x7f020352;
		public static final int od_emotion_30 = 0x7f020353;
		public static final int od_emotion_31 = 0x7f020354;
		public static final int od_emotion_32 = 0x7f020355;
		public static final int od_emotion_33 = 0x7f020356;
		public static final int od_emotion_34 = 0x7f020357;
		public static final int od_emotion_35 = 0x7f020358;
		public static final int od_emotion_36 = 0x7f020359;
		public static final int od_emotion_37 = 0x7f02035a;
		public static final int od_emotion_38 = 0x7f02035b;
		public static final int od_emotion_39 = 0x7f02035c;
		public static final int od_emotion_4 = 0x7f02035d;
		public static final int od_emotion_40 = 0x7f02035e;
		public static final int od_emotion_41 = 0x7f02035f;
		public static final int od_emotion_42 = 0x7f020360;
		public static final int od_emotion_43 = 0x7f020361;
		public static final int od_emotion_44 = 0x7f020362;
		public static final int od_emotion_45 = 0x7f020363;
		public static final int od_emotion_46 = 0x7f020364;
		public static final int od_emotion_47 = 0x7f020365;
		public static final int od_emotion_48 = 0x7f020366;
		public static final int od_emotion_49 = 0x7f020367;
		public static final int od_emotion_5 = 0x7f020368;
		public static final int od_emotion_50 = 0x7f020369;
		public static final int od_emotion_51 = 0x7f02036a;
		public static final int od_emotion_52 = 0x7f02036b;
		public static final int od_emotion_53 = 0x7f02036c;
		public static final int od_emotion_54 = 0x7f02036d;
		public static final int od_emotion_55 = 0x7f02036e;
		public static final int od_emotion_56 = 0x7f02036f;
		public static final int od_emotion_57 = 0x7f020370;
		public static final int od_emotion_58 = 0x7f020371;
		public static final int od_emotion_59 = 0x7f020372;
		public static final int od_emotion_6 = 0x7f020373;
		public static final int od_emotion_60 = 0x7f020374;
		public static final int od_emotion_61 = 0x7f020375;
		public static final int od_emotion_62 = 0x7f020376;
		public static final int od_emotion_63 = 0x7f020377;
		public static final int od_emotion_64 = 0x7f020378;
		public static final int od_emotion_65 = 0x7f020379;
		public static final int od_emotion_66 = 0x7f02037a;
		public static final int od_emotion_67 = 0x7f02037b;
		public static final int od_emotion_68 = 0x7f02037c;
		public static final int od_emotion_69 = 0x7f02037d;
		public static final int od_emotion_7 = 0x7f02037e;
		public static final int od_emotion_70 = 0x7f02037f;
		public static final int od_emotion_71 = 0x7f020380;
		public static final int od_emotion_72 = 0x7f020381;
		public static final int od_emotion_73 = 0x7f020382;
		public static final int od_emotion_74 = 0x7f020383;
		public static final int od_emotion_75 = 0x7f020384;
		public static final int od_emotion_76 = 0x7f020385;
		public static final int od_emotion_77 = 0x7f020386;
		public static final int od_emotion_78 = 0x7f020387;
		public static final int od_emotion_79 = 0x7f020388;
		public static final int od_emotion_8 = 0x7f020389;
		public static final int od_emotion_80 = 0x7f02038a;
		public static final int od_emotion_81 = 0x7f02038b;
		public static final int od_emotion_82 = 0x7f02038c;
		public static final int od_emotion_83 = 0x7f02038d;
		public static final int od_emotion_9 = 0x7f02038e;
		public static final int od_host_seats_icon = 0x7f02038f;
		public static final int od_index_indicator_selected = 0x7f020390;
		public static final int od_index_indicator_unselected = 0x7f020391;
		public static final int od_input_chat_icon = 0x7f020392;
		public static final int od_input_gift_icon = 0x7f020393;
		public static final int od_mic_normal = 0x7f020396;
		/**
		 * The fourteen od_nobility_ fields alternate plain and gray, 0x7f020397 to 0x7f0203a4, so
		 * level n plain is 0x7f020397 plus 2 times (n minus 1) and gray is one above it.
		 */
		public static final int od_nobility_1;
		public static final int od_nobility_1_gray;
		public static final int od_nobility_2;
		public static final int od_nobility_2_gray;
		public static final int od_nobility_3;
		public static final int od_nobility_3_gray;
		public static final int od_nobility_4;
		public static final int od_nobility_4_gray;
		public static final int od_nobility_5;
		public static final int od_nobility_5_gray;
		public static final int od_nobility_6;
		public static final int od_nobility_6_gray;
		public static final int od_nobility_7;
		public static final int od_nobility_7_gray;
		public static final int od_notice_button_bk = 0x7f0203a5;
		public static final int od_pink_gift_bg = 0x7f0203a6;
		public static final int od_pink_round_bg = 0x7f0203a7;
		public static final int od_pink_roundbtn_bg_normal = 0x7f0203a8;
		public static final int od_pink_roundbtn_bg_pressed = 0x7f0203a9;
		public static final int od_profile_face_bg = 0x7f0203aa;
		public static final int od_right_arrow = 0x7f0203ab;
		public static final int od_right_arrow_black;
		public static final int od_room_loading = 0x7f0203ad;
		public static final int od_room_loading_error = 0x7f0203ae;
		public static final int od_room_loading_for_hy = 0x7f0203af;
		public static final int od_room_option_menu_bg;
		public static final int od_room_option_menu_icon;
		public static final int od_room_option_online_member = 0x7f0203b2;
		public static final int od_room_option_room_notice = 0x7f0203b3;
		public static final int od_room_sign_icon;
		public static final int od_room_tips_bg = 0x7f0203b5;
		public static final int od_room_tips_close = 0x7f0203b6;
		public static final int od_roundbtn_bg = 0x7f0203b7;
		public static final int od_roundbtn_bg_normal = 0x7f0203b8;
		public static final int od_roundbtn_bg_pressed = 0x7f0203b9;
		/**
		 * The four avatar borders, 0 to 3, are blank at 0x7f0203ba to 0x7f0203bd; Color has the
		 * matching names with _color at 0x7f0e00a6 to 0x7f0e00a9.
		 */
		public static final int od_score_list_avatar_border_0;
		public static final int od_score_list_avatar_border_1;
		public static final int od_score_list_avatar_border_2;
		public static final int od_score_list_avatar_border_3;
		public static final int od_score_list_avatar_goup_bg = 0x7f0203be;
		public static final int od_score_list_entry_background = 0x7f0203bf;
		public static final int od_score_list_entry_congratulations_background = 0x7f0203c0;
		public static final int od_score_list_tab_indicator = 0x7f0203c1;
		public static final int od_selectphoto_bg = 0x7f0203c2;
		public static final int od_selectphoto_item_bg = 0x7f0203c3;
		public static final int od_skin_common_btn_blue_pressed = 0x7f0203c4;
		public static final int od_skin_common_btn_blue_unpressed = 0x7f0203c5;
		public static final int od_skin_common_btn_disabled = 0x7f0203c6;
		public static final int od_skin_vip_seat_name = 0x7f0203c7;
		public static final int od_vip_seat_already_liked = 0x7f0203c8;
		public static final int od_vip_seat_animation_name_female = 0x7f0203c9;
		public static final int od_vip_seat_animation_name_male = 0x7f0203ca;
		/**
		 * od_vip_seat_love_selected 0x7f0203cb and unselected 0x7f0203cc are blank;
		 * od_vip_seat_pair_failed 0x7f0203cd is literal.
		 */
		public static final int od_vip_seat_love_selected;
		public static final int od_vip_seat_love_unselected;
		public static final int od_vip_seat_pair_failed = 0x7f0203cd;
		/**
		 * The six od_vip_seats_button_ fields, 0x7f0203ce to 0x7f0203d3, are blank; odicon,
		 * 0x7f0203d4, follows since an underscore sorts before i.
		 */
		public static final int od_vip_seats_button_cancel_like;
		public static final int od_vip_seats_button_check_profile;
		public static final int od_vip_seats_button_join;
		public static final int od_vip_seats_button_like;
		public static final int od_vip_seats_button_moodface;
		public static final int od_vip_seats_button_private_chat;
		public static final int odicon;
		public static final int online_member = 0x7f0203d6;
		public static final int online_member_press = 0x7f0203d7;
		public static final int photo_selected_flag = 0x7f0203db;
		public static final int photo_selected_mask = 0x7f0203dc;
		public static final int photolist_defaultphoto;
		public static final int platform_manager;
		public static final int privatechat_background = 0x7f0203df;
		public static final int profile_action_btn_normal = 0x7f0203e0;
		public static final int profile_action_btn_press = 0x7f0203e1;
		public static final int profile_add_photo;
		public static final int profile_adore_count_btn_bg_selector = 0x7f0203e3;
		public static final int profile_adore_he_icon = 0x7f0203e4;
		public static final int profile_attention_btn_bg_selector = 0x7f0203e5;
		public static final int profile_attention_btn_selector = 0x7f0203e6;
		public static final int profile_attention_star_icon = 0x7f0203e7;
		public static final int profile_avatar_panel_mask = 0x7f0203e8;
		public static final int profile_avatar_round_bound = 0x7f0203e9;
		public static final int profile_back_icon = 0x7f0203ea;
		public static final int profile_balance_icon = 0x7f0203eb;
		public static final int profile_btn_icon = 0x7f0203ec;
		public static final int profile_default_bg = 0x7f0203ed;
		public static final int profile_default_head;
		public static final int profile_edit_btn_bg_selector = 0x7f0203ef;
		public static final int profile_edit_icon = 0x7f0203f0;
		public static final int profile_gift_count_icon = 0x7f0203f1;
		public static final int profile_horizontal_divider = 0x7f0203f2;
		public static final int profile_item_bg_selector = 0x7f0203f3;
		public static final int profile_item_icon_adore = 0x7f0203f4;
		public static final int profile_item_icon_balance = 0x7f0203f5;
		public static final int profile_item_icon_car = 0x7f0203f6;
		public static final int profile_item_icon_favoriteroom = 0x7f0203f7;
		public static final int profile_item_icon_history = 0x7f0203f8;
		public static final int profile_item_icon_medal = 0x7f0203f9;
		public static final int profile_item_icon_nobility = 0x7f0203fa;
		public static final int profile_item_icon_photobook = 0x7f0203fb;
		public static final int profile_item_icon_setting = 0x7f0203fc;
		public static final int profile_item_icon_subscrible = 0x7f0203fd;
		public static final int profile_live_state_icon_audio;
		public static final int profile_live_state_icon_vedio;
		public static final int profile_love_count = 0x7f020400;
		public static final int profile_medal_icon = 0x7f020401;
		public static final int profile_right_arrow_icon = 0x7f020402;
		public static final int qixi_activity_entry = 0x7f020403;
		/**
		 * rank_0 to rank_3 are literal and rank_4 to rank_9 blank, yet all ten run consecutively,
		 * 0x7f020407 to 0x7f020410.
		 */
		public static final int rank_0 = 0x7f020407;
		public static final int rank_1 = 0x7f020408;
		public static final int rank_2 = 0x7f020409;
		public static final int rank_3 = 0x7f02040a;
		public static final int rank_4;
		public static final int rank_5;
		public static final int rank_6;
		public static final int rank_7;
		public static final int rank_8;
		public static final int rank_9;
		public static final int redpointnew = 0x7f02041a;
		public static final int relation_down_arrow_icon;
		/**
		 * rich_1 0x7f02041d, rich_10 0x7f02041e, then rich_2 0x7f02041f through rich_9 0x7f020426:
		 * rich_10 sits between 1 and 2, so level n is not rich_1 plus n minus 1 for n of 2 or
		 * more.
		 */
		public static final int rich_1;
		public static final int rich_10;
		public static final int rich_2;
		public static final int rich_3;
		public static final int rich_4;
		public static final int rich_5;
		public static final int rich_6;
		public static final int rich_7;
		public static final int rich_8;
		public static final int rich_9;
		public static final int rich_icon_pop = 0x7f020428;
		public static final int role_label_background = 0x7f020429;
		public static final int room_manager;
		public static final int room_owner;
		public static final int score_entry_arrow = 0x7f02042f;
		public static final int score_list_bean = 0x7f020430;
		public static final int score_list_entry_congratulations_avatar_border = 0x7f020431;
		public static final int score_list_entry_empty_cup = 0x7f020432;
		/**
		 * score_list_entry_rank_0 to _2 are literal at 0x7f020433 to 0x7f020435, while
		 * score_list_rank_0 to _2 are blank at 0x7f020437 to 0x7f020439.
		 */
		public static final int score_list_entry_rank_0 = 0x7f020433;
		public static final int score_list_entry_rank_1 = 0x7f020434;
		public static final int score_list_entry_rank_2 = 0x7f020435;
		public static final int score_list_hat = 0x7f020436;
		public static final int score_list_rank_0;
		public static final int score_list_rank_1;
		public static final int score_list_rank_2;
		public static final int score_list_toggle_glamour = 0x7f02043a;
		public static final int score_list_toggle_wealth = 0x7f02043b;
		public static final int score_list_vertial_empty_image = 0x7f02043c;
		public static final int select_photo_btn = 0x7f020442;
		public static final int selector_item_background = 0x7f020443;
		public static final int semimi108;
		public static final int shuai108;
		public static final int situation_controller;
		public static final int skin_aio_input_bar_bg_local_albums = 0x7f02044e;
		public static final int skin_common_btn_small_blue_local_albums_disabled = 0x7f02044f;
		public static final int skin_common_btn_small_white_local_albums_disable = 0x7f020450;
		public static final int skin_common_btn_small_white_local_albums_pressed = 0x7f020451;
		public static final int skin_common_btn_small_white_local_albums_unpressed = 0x7f020452;
		public static final int skin_header_btn_back_normal = 0x7f020453;
		public static final int skin_header_btn_back_press = 0x7f020454;
		public static final int skin_icon_arrow_right_disable = 0x7f020455;
		public static final int skin_icon_arrow_right_normal = 0x7f020456;
		public static final int tang;
		public static final int top_back_left_selector;
		public static final int truth_game_auction_panel_bg = 0x7f0204de;
		public static final int truth_game_btn_question_rep_bg = 0x7f0204df;
		public static final int truth_game_common_btn_bg = 0x7f0204e0;
		public static final int truth_game_ongoing_icon = 0x7f0204e1;
		public static final int truth_game_question_editor_bg = 0x7f0204e2;
		public static final int truth_game_title_bg = 0x7f0204e3;
		/**
		 * vpi__tab_indicator 0x7f0204ea, vpi__tab_selected_holo 0x7f0204ec and
		 * vpi__tab_unselected_holo 0x7f0204ef have gaps between them.
		 */
		public static final int vpi__tab_indicator = 0x7f0204ea;
		public static final int vpi__tab_selected_holo = 0x7f0204ec;
		public static final int vpi__tab_unselected_holo = 0x7f0204ef;
		public static final int wait_collapse = 0x7f0204f1;
		public static final int wait_expand = 0x7f0204f2;
		public static final int wheel_bg;
		public static final int wheel_val;
		public static final int white_radius;
		public static final int wuyu108;

		static {
			// Assigns the 135 blank Drawable2 fields; no statement reads another field, so the
			// order is free.
			adore_he_fragment_bg = 0x7f020066;
			adore_list_room_icon = 0x7f02006f;
			adore_user_list_love_from = 0x7f020079;
			adore_user_list_love_to = 0x7f02007b;
			adore_user_list_no1 = 0x7f02007d;
			adore_user_list_no2 = 0x7f02007e;
			adore_user_list_no3 = 0x7f02007f;
			ai108 = 0x7f020081;
			default_gift = 0x7f02011a;
			default_gift_small = 0x7f02011b;
			delete_emoji = 0x7f020121;
			emoji = 0x7f0201de;
			empty = 0x7f0201df;
			fayan108 = 0x7f0201e4;
			fei108 = 0x7f0201e5;
			female_1 = 0x7f0201e6;
			female_2 = 0x7f0201e7;
			female_3 = 0x7f0201e8;
			female_4 = 0x7f0201e9;
			free_gift_0 = 0x7f02020b;
			free_gift_1 = 0x7f02020c;
			free_gift_2 = 0x7f02020d;
			free_gift_3 = 0x7f02020e;
			free_gift_4 = 0x7f02020f;
			gif_bar_coin = 0x7f020210;
			han108 = 0x7f020227;
			host = 0x7f020235;
			host_fragment_subscribe_btn_bg = 0x7f020236;
			host_fragment_subscribed_btn_bg = 0x7f020237;
			input_bar_send_btn_bg = 0x7f020262;
			keyboard = 0x7f02026d;
			liwu108 = 0x7f020272;
			lucky_draw_entry = 0x7f020277;
			magic_emotion_preview_ainiyo = 0x7f020278;
			magic_emotion_preview_daiwofei = 0x7f020279;
			magic_emotion_preview_han = 0x7f02027a;
			magic_emotion_preview_haoshuai = 0x7f02027b;
			magic_emotion_preview_nvshen = 0x7f02027c;
			magic_emotion_preview_qiuliwu = 0x7f02027d;
			magic_emotion_preview_semimi = 0x7f02027e;
			magic_emotion_preview_woyaofayan = 0x7f02027f;
			magic_emotion_preview_wuyu = 0x7f020280;
			male_5 = 0x7f020282;
			male_6 = 0x7f020283;
			male_7 = 0x7f020284;
			male_8 = 0x7f020285;
			march_activity_seat_button = 0x7f020287;
			nvshen108 = 0x7f0202b1;
			od_bg_vip_seat_mic_off = 0x7f0202b9;
			od_bg_vip_seat_mic_on_female = 0x7f0202ba;
			od_bg_vip_seat_mic_on_male = 0x7f0202bb;
			od_bg_vip_seats_button_bg_bottom = 0x7f0202bd;
			od_bg_vip_seats_button_bg_left = 0x7f0202be;
			od_bg_vip_seats_button_bg_left_top = 0x7f0202c0;
			od_bg_vip_seats_button_bg_right = 0x7f0202c1;
			od_bg_vip_seats_button_bg_right_bottom = 0x7f0202c2;
			od_bg_vip_seats_button_bg_right_top = 0x7f0202c3;
			od_bg_vip_seats_button_bg_top = 0x7f0202c4;
			od_bg_vip_seats_icon_female = 0x7f0202c5;
			od_bg_vip_seats_icon_male = 0x7f0202c6;
			od_bg_vip_seats_love_icon_female = 0x7f0202c9;
			od_bg_vip_seats_love_icon_male = 0x7f0202ca;
			od_bg_vip_seats_nick_female = 0x7f0202cb;
			od_bg_vip_seats_nick_male = 0x7f0202cc;
			od_default_thumb_empty = 0x7f020338;
			od_default_thumb_female = 0x7f020339;
			od_default_thumb_male = 0x7f02033a;
			od_nobility_1 = 0x7f020397;
			od_nobility_1_gray = 0x7f020398;
			od_nobility_2 = 0x7f020399;
			od_nobility_2_gray = 0x7f02039a;
			od_nobility_3 = 0x7f02039b;
			od_nobility_3_gray = 0x7f02039c;
			od_nobility_4 = 0x7f02039d;
			od_nobility_4_gray = 0x7f02039e;
			od_nobility_5 = 0x7f02039f;
			od_nobility_5_gray = 0x7f0203a0;
			od_nobility_6 = 0x7f0203a1;
			od_nobility_6_gray = 0x7f0203a2;
			od_nobility_7 = 0x7f0203a3;
			od_nobility_7_gray = 0x7f0203a4;
			od_right_arrow_black = 0x7f0203ac;
			od_room_option_menu_bg = 0x7f0203b0;
			od_room_option_menu_icon = 0x7f0203b1;
			od_room_sign_icon = 0x7f0203b4;
			od_score_list_avatar_border_0 = 0x7f0203ba;
			od_score_list_avatar_border_1 = 0x7f0203bb;
			od_score_list_avatar_border_2 = 0x7f0203bc;
			od_score_list_avatar_border_3 = 0x7f0203bd;
			od_vip_seat_love_selected = 0x7f0203cb;
			od_vip_seat_love_unselected = 0x7f0203cc;
			od_vip_seats_button_cancel_like = 0x7f0203ce;
			od_vip_seats_button_check_profile = 0x7f0203cf;
			od_vip_seats_button_join = 0x7f0203d0;
			od_vip_seats_button_like = 0x7f0203d1;
			od_vip_seats_button_moodface = 0x7f0203d2;
			od_vip_seats_button_private_chat = 0x7f0203d3;
			odicon = 0x7f0203d4;
			photolist_defaultphoto = 0x7f0203dd;
			platform_manager = 0x7f0203de;
			profile_add_photo = 0x7f0203e2;
			profile_default_head = 0x7f0203ee;
			profile_live_state_icon_audio = 0x7f0203fe;
			profile_live_state_icon_vedio = 0x7f0203ff;
			rank_4 = 0x7f02040b;
			rank_5 = 0x7f02040c;
			rank_6 = 0x7f02040d;
			rank_7 = 0x7f02040e;
			rank_8 = 0x7f02040f;
			rank_9 = 0x7f020410;
			relation_down_arrow_icon = 0x7f02041b;
			rich_1 = 0x7f02041d;
			rich_10 = 0x7f02041e;
			rich_2 = 0x7f02041f;
			rich_3 = 0x7f020420;
			rich_4 = 0x7f020421;
			rich_5 = 0x7f020422;
			rich_6 = 0x7f020423;
			rich_7 = 0x7f020424;
			rich_8 = 0x7f020425;
			rich_9 = 0x7f020426;
			room_manager = 0x7f02042b;
			room_owner = 0x7f02042c;
			score_list_rank_0 = 0x7f020437;
			score_list_rank_1 = 0x7f020438;
			score_list_rank_2 = 0x7f020439;
			semimi108 = 0x7f020446;
			shuai108 = 0x7f02044c;
			situation_controller = 0x7f02044d;
			tang = 0x7f0204d2;
			top_back_left_selector = 0x7f0204dd;
			wheel_bg = 0x7f0204f3;
			wheel_val = 0x7f0204f4;
			white_radius = 0x7f0204f6;
			wuyu108 = 0x7f0204f7;
		}
	}

	/**
	 * Holds values under 0x7f0a. Each field holds only that identifier, for example 0x7f0a0067 for
	 * gift_comb_height, and no measurement in any unit.
	 */
	public static final class Dimen {
		public static final int activity_horizontal_margin = 0x7f0a004c;
		public static final int activity_vertical_margin = 0x7f0a004d;
		public static final int album_cover_width;
		public static final int badge_preview_fragment_badge_leftMargin = 0x7f0a0050;
		public static final int badge_preview_fragment_badge_size = 0x7f0a0051;
		public static final int common_activity_entry_icon_size;
		public static final int default_center_margin = 0x7f0a0054;
		public static final int gif_bar_item_interval;
		public static final int gif_bar_preview_window_height;
		public static final int gif_bar_preview_window_width;
		public static final int gift_comb_height = 0x7f0a0067;
		public static final int gift_comb_total_height = 0x7f0a0068;
		public static final int gift_comb_width = 0x7f0a0069;
		public static final int gift_full_screen_animation_height;
		public static final int gift_height_big = 0x7f0a006b;
		public static final int gift_panel_height = 0x7f0a006e;
		public static final int gift_view_sendto_leftmargin = 0x7f0a006f;
		public static final int gift_view_sendto_selector_item_height;
		public static final int gift_view_sendto_selector_item_image_height = 0x7f0a0071;
		public static final int gift_view_sendto_selector_item_image_width = 0x7f0a0072;
		public static final int host_seat_avatar_container_size = 0x7f0a0078;
		public static final int host_seat_avatar_size = 0x7f0a0079;
		public static final int host_seat_wave_animation_size = 0x7f0a007a;
		public static final int input_bar_button_compact_width;
		public static final int input_bar_button_loose_width;
		public static final int input_bar_button_loose_width_for_hy;
		/**
		 * The three item_touch_helper_ fields are literal and consecutive, 0x7f0a007e to
		 * 0x7f0a0080.
		 */
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0a007e;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0a007f;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f0a0080;
		public static final int lucky_draw_dialog_height;
		public static final int magic_emotion_item_col_span = 0x7f0a0087;
		public static final int magic_emotion_item_row_span = 0x7f0a0088;
		public static final int magic_emotion_item_size = 0x7f0a0089;
		public static final int main_gift_item_height = 0x7f0a008a;
		public static final int march_activity_dialog_badge_leftMargin = 0x7f0a008b;
		public static final int march_activity_dialog_badge_size = 0x7f0a008c;
		public static final int march_activity_dialog_height = 0x7f0a008d;
		public static final int mini_profile_card_medal_interval;
		public static final int mini_profile_card_medal_size;
		public static final int mini_profile_gift_toast_height = 0x7f0a0090;
		public static final int mix_message_chat_item_fix;
		public static final int mix_message_view_fix;
		public static final int new_photo_list_cell_edge_padding;
		public static final int new_photo_list_cell_horizontal_spacing;
		public static final int new_photo_list_cell_vertical_spacing;
		public static final int od_activity_room_bottom_content_height;
		public static final int od_add_friend_bottom_margin;
		public static final int od_add_friend_tip_height;
		public static final int od_add_friend_tip_width;
		/**
		 * od_chat_item_padding_left 0x7f0a009f and od_chat_list_divider_bottom 0x7f0a00a0 are
		 * literal, while od_chat_list_divider_top 0x7f0a00a1 is blank.
		 */
		public static final int od_chat_item_padding_left = 0x7f0a009f;
		public static final int od_chat_list_divider_bottom = 0x7f0a00a0;
		public static final int od_chat_list_divider_top;
		public static final int od_common_red_button_text_size;
		public static final int od_common_tip_height;
		public static final int od_common_tip_margin_left;
		/**
		 * The od_datingRank dimensions, 0x7f0a00a5 to 0x7f0a00ab, and the truthgame_datingRank
		 * ones, 0x7f0a010c to 0x7f0a0112, are parallel sets of seven with separate values.
		 */
		public static final int od_datingRankCap_image_height = 0x7f0a00a5;
		public static final int od_datingRankCap_image_width = 0x7f0a00a6;
		public static final int od_datingRankLayout_marginRight = 0x7f0a00a7;
		public static final int od_datingRankLv_image_height = 0x7f0a00a8;
		public static final int od_datingRankLv_image_marginBottom = 0x7f0a00a9;
		public static final int od_datingRankLv_image_marginRight = 0x7f0a00aa;
		public static final int od_datingRankLv_image_width = 0x7f0a00ab;
		public static final int od_emotion_in_chat_item_size;
		public static final int od_emotion_paddingAll;
		public static final int od_emotion_panel_emotion_side_padding;
		public static final int od_emotion_panel_head_padding = 0x7f0a00af;
		public static final int od_emotion_panel_row_bottom_padding;
		public static final int od_emotion_panel_row_side_padding;
		public static final int od_emotion_size;
		public static final int od_head_icon_right_margin;
		public static final int od_head_icon_size;
		public static final int od_nobility_icon_height = 0x7f0a00b5;
		public static final int od_nobility_icon_width = 0x7f0a00b6;
		public static final int od_notice_x_offset;
		public static final int od_notice_y_offset;
		public static final int od_score_list_content_height = 0x7f0a00b9;
		public static final int od_score_list_entry_height = 0x7f0a00ba;
		public static final int od_score_list_entry_layout_item_gap = 0x7f0a00bb;
		public static final int od_score_list_item_text_size = 0x7f0a00bc;
		public static final int od_score_list_tab_text_size = 0x7f0a00bd;
		public static final int od_text_size_normal = 0x7f0a00be;
		public static final int od_vip_seats_animation_dist_to_mid;
		public static final int od_vip_seats_animation_nick_height = 0x7f0a00c6;
		public static final int od_vip_seats_animation_nick_margin = 0x7f0a00c7;
		public static final int od_vip_seats_animation_nick_padding = 0x7f0a00c8;
		public static final int od_vip_seats_animation_nick_width = 0x7f0a00c9;
		public static final int od_vip_seats_animation_seat_margin;
		public static final int od_vip_seats_animation_seat_size = 0x7f0a00cb;
		public static final int od_vip_seats_animation_seat_size_outer = 0x7f0a00cc;
		public static final int od_vip_seats_animation_seat_width;
		public static final int od_vip_seats_animation_wording_height = 0x7f0a00ce;
		public static final int od_vip_seats_animation_wording_margin = 0x7f0a00cf;
		public static final int od_vip_seats_animation_wording_width = 0x7f0a00d0;
		public static final int od_vip_seats_border_height = 0x7f0a00d1;
		public static final int od_vip_seats_divider_width = 0x7f0a00d2;
		/**
		 * The seven od_vip_seats_float_button_ fields, 0x7f0a00d3 to 0x7f0a00d9, are all blank.
		 * The truthgame_ set, 0x7f0a0115 to 0x7f0a011a, is literal and has six, with no offset_v.
		 */
		public static final int od_vip_seats_float_button_dist;
		public static final int od_vip_seats_float_button_height;
		public static final int od_vip_seats_float_button_height_v;
		public static final int od_vip_seats_float_button_offset_v;
		public static final int od_vip_seats_float_button_padding;
		public static final int od_vip_seats_float_button_width;
		public static final int od_vip_seats_float_button_width_v;
		public static final int od_vip_seats_host_height = 0x7f0a00da;
		public static final int od_vip_seats_host_height_all = 0x7f0a00db;
		public static final int od_vip_seats_host_height_outer = 0x7f0a00dc;
		public static final int od_vip_seats_host_width_all = 0x7f0a00dd;
		public static final int od_vip_seats_icon_border = 0x7f0a00de;
		public static final int od_vip_seats_icon_height = 0x7f0a00df;
		public static final int od_vip_seats_icon_outer_height = 0x7f0a00e0;
		public static final int od_vip_seats_love_pic_size = 0x7f0a00e1;
		public static final int od_vip_seats_nick_height = 0x7f0a00e2;
		public static final int od_vip_seats_nick_radius_height = 0x7f0a00e3;
		public static final int od_vip_seats_process_radius = 0x7f0a00e4;
		public static final int od_vip_seats_vip_datingranklayer_height = 0x7f0a00e5;
		public static final int od_vip_seats_vip_datingranklayer_width = 0x7f0a00e6;
		public static final int od_vip_seats_vip_height = 0x7f0a00e7;
		public static final int od_vip_seats_vip_height_all = 0x7f0a00e8;
		public static final int od_vip_seats_vip_height_outer = 0x7f0a00e9;
		public static final int od_vip_seats_wave_animation_host_size = 0x7f0a00ea;
		public static final int od_vip_seats_wave_animation_vip_size = 0x7f0a00eb;
		public static final int od_waiting_list_animation_tail_height = 0x7f0a00ec;
		public static final int od_waiting_list_animation_tail_margin = 0x7f0a00ed;
		public static final int od_waiting_list_animation_tail_width = 0x7f0a00ee;
		public static final int od_waiting_list_arrow_big_height = 0x7f0a00ef;
		public static final int od_waiting_list_arrow_big_width = 0x7f0a00f0;
		public static final int od_waiting_list_arrow_height = 0x7f0a00f1;
		public static final int od_waiting_list_arrow_margin = 0x7f0a00f2;
		public static final int od_waiting_list_arrow_width = 0x7f0a00f3;
		public static final int od_waiting_list_pannel_width = 0x7f0a00f4;
		public static final int profile_medal_item_interval;
		public static final int profile_medal_item_other_interval;
		public static final int profile_medal_item_other_size;
		public static final int profile_medal_item_size;
		public static final int text_margin = 0x7f0a0103;
		public static final int thumnail_default_height;
		public static final int thumnail_default_width;
		public static final int title_bar_height;
		public static final int title_bar_marginTop = 0x7f0a0108;
		public static final int title_bar_offset = 0x7f0a0109;
		public static final int truth_game_question_editor_fragment_height = 0x7f0a010a;
		public static final int truth_game_question_repository_popup_window_height;
		public static final int truthgame_datingRankCap_image_height = 0x7f0a010c;
		public static final int truthgame_datingRankCap_image_width = 0x7f0a010d;
		public static final int truthgame_datingRankLayout_marginRight = 0x7f0a010e;
		public static final int truthgame_datingRankLv_image_height = 0x7f0a010f;
		public static final int truthgame_datingRankLv_image_marginBottom = 0x7f0a0110;
		public static final int truthgame_datingRankLv_image_marginRight = 0x7f0a0111;
		public static final int truthgame_datingRankLv_image_width = 0x7f0a0112;
		public static final int truthgame_vip_seats_border_height = 0x7f0a0113;
		public static final int truthgame_vip_seats_divider_width = 0x7f0a0114;
		public static final int truthgame_vip_seats_float_button_dist = 0x7f0a0115;
		public static final int truthgame_vip_seats_float_button_height = 0x7f0a0116;
		public static final int truthgame_vip_seats_float_button_height_v = 0x7f0a0117;
		public static final int truthgame_vip_seats_float_button_padding = 0x7f0a0118;
		public static final int truthgame_vip_seats_float_button_width = 0x7f0a0119;
		public static final int truthgame_vip_seats_float_button_width_v = 0x7f0a011a;
		public static final int truthgame_vip_seats_host_height = 0x7f0a011b;
		public static final int truthgame_vip_seats_host_height_all = 0x7f0a011c;
		public static final int truthgame_vip_seats_host_height_outer = 0x7f0a011d;
		public static final int truthgame_vip_seats_host_width_all = 0x7f0a011e;
		public static final int truthgame_vip_seats_icon_border = 0x7f0a011f;
		public static final int truthgame_vip_seats_icon_height = 0x7f0a0120;
		public static final int truthgame_vip_seats_icon_outer_height = 0x7f0a0121;
		public static final int truthgame_vip_seats_love_pic_size = 0x7f0a0122;
		public static final int truthgame_vip_seats_nick_height = 0x7f0a0123;
		public static final int truthgame_vip_seats_nick_radius_height = 0x7f0a0124;
		public static final int truthgame_vip_seats_process_radius = 0x7f0a0125;
		public static final int truthgame_vip_seats_vip_datingranklayer_height = 0x7f0a0126;
		public static final int truthgame_vip_seats_vip_datingranklayer_width = 0x7f0a0127;
		public static final int truthgame_vip_seats_vip_height = 0x7f0a0128;
		public static final int truthgame_vip_seats_vip_height_all = 0x7f0a0129;
		public static final int truthgame_vip_seats_vip_height_outer = 0x7f0a012a;
		public static final int truthgame_vip_seats_wave_animation_vip_size = 0x7f0a012b;

		static {
			// Assigns the blank Dimen fields; no statement depends on another.
			album_cover_width = 0x7f0a004e;
			common_activity_entry_icon_size = 0x7f0a0053;
			gif_bar_item_interval = 0x7f0a0064;
			gif_bar_preview_window_height = 0x7f0a0065;
			gif_bar_preview_window_width = 0x7f0a0066;
			gift_full_screen_animation_height = 0x7f0a006a;
			gift_view_sendto_selector_item_height = 0x7f0a0070;
			input_bar_button_compact_width = 0x7f0a007b;
			input_bar_button_loose_width = 0x7f0a007c;
			input_bar_button_loose_width_for_hy = 0x7f0a007d;
			lucky_draw_dialog_height = 0x7f0a0086;
			mini_profile_card_medal_interval = 0x7f0a008e;
			mini_profile_card_medal_size = 0x7f0a008f;
			mix_message_chat_item_fix = 0x7f0a0091;
			mix_message_view_fix = 0x7f0a0092;
			new_photo_list_cell_edge_padding = 0x7f0a0094;
			new_photo_list_cell_horizontal_spacing = 0x7f0a0095;
			new_photo_list_cell_vertical_spacing = 0x7f0a0096;
			od_activity_room_bottom_content_height = 0x7f0a009a;
			od_add_friend_bottom_margin = 0x7f0a009c;
			od_add_friend_tip_height = 0x7f0a009d;
			od_add_friend_tip_width = 0x7f0a009e;
			od_chat_list_divider_top = 0x7f0a00a1;
			od_common_red_button_text_size = 0x7f0a00a2;
			od_common_tip_height = 0x7f0a00a3;
			od_common_tip_margin_left = 0x7f0a00a4;
			od_emotion_in_chat_item_size = 0x7f0a00ac;
			od_emotion_paddingAll = 0x7f0a00ad;
			od_emotion_panel_emotion_side_padding = 0x7f0a00ae;
			od_emotion_panel_row_bottom_padding = 0x7f0a00b0;
			od_emotion_panel_row_side_padding = 0x7f0a00b1;
			od_emotion_size = 0x7f0a00b2;
			od_head_icon_right_margin = 0x7f0a00b3;
			od_head_icon_size = 0x7f0a00b4;
			od_notice_x_offset = 0x7f0a00b7;
			od_notice_y_offset = 0x7f0a00b8;
			od_vip_seats_animation_dist_to_mid = 0x7f0a00c5;
			od_vip_seats_animation_seat_margin = 0x7f0a00ca;
			od_vip_seats_animation_seat_width = 0x7f0a00cd;
			od_vip_seats_float_button_dist = 0x7f0a00d3;
			od_vip_seats_float_button_height = 0x7f0a00d4;
			od_vip_seats_float_button_height_v = 0x7f0a00d5;
			od_vip_seats_float_button_offset_v = 0x7f0a00d6;
			od_vip_seats_float_button_padding = 0x7f0a00d7;
			od_vip_seats_float_button_width = 0x7f0a00d8;
			od_vip_seats_float_button_width_v = 0x7f0a00d9;
			profile_medal_item_interval = 0x7f0a00f5;
			profile_medal_item_other_interval = 0x7f0a00f6;
			profile_medal_item_other_size = 0x7f0a00f7;
			profile_medal_item_size = 0x7f0a00f8;
			thumnail_default_height = 0x7f0a0105;
			thumnail_default_width = 0x7f0a0106;
			title_bar_height = 0x7f0a0107;
			truth_game_question_repository_popup_window_height = 0x7f0a010b;
		}

		public Dimen() {}
	}

	/**
	 * Holds values under 0x7f0e. A hex-looking suffix in a name, such as _e6 in
	 * od_common_white_translucent_e6, is not part of its value, which is 0x7f0e0095.
	 */
	public static final class Color {
		/**
		 * These two, along with adore_list_tab_text_color, gift_text_color and a few others, sit
		 * in a higher band, 0x7f0e0102 to 0x7f0e0115. gift_text_color is 0x7f0e010c, far from
		 * gift_text_color_normal 0x7f0e0051.
		 */
		public static final int adore_he_add_friend_btn_progress_color_selector = 0x7f0e0102;
		public static final int adore_he_circle_indicator_selector = 0x7f0e0103;
		public static final int adore_list_attention_text_color;
		public static final int adore_list_room_text_color;
		public static final int adore_list_tab_text_color = 0x7f0e0104;
		public static final int adore_user_list_me_also_love_text_color = 0x7f0e0105;
		public static final int app_common_bg_color;
		public static final int app_common_divider_color = 0x7f0e0011;
		public static final int app_common_pressed_red_color = 0x7f0e0012;
		public static final int app_common_red_color;
		public static final int app_common_red_color_translucent_33 = 0x7f0e0014;
		public static final int app_title_bg_color;
		public static final int c_blue = 0x7f0e0027;
		public static final int chat_msg_common_highlight_color = 0x7f0e002a;
		public static final int chat_msg_content_sub_text_color = 0x7f0e002c;
		public static final int chat_msg_content_text_color = 0x7f0e002d;
		public static final int chat_msg_name_text_color = 0x7f0e002e;
		public static final int chat_msg_system_text_color = 0x7f0e002f;
		public static final int common_dialog_btn_color_pressed = 0x7f0e0033;
		public static final int common_purple = 0x7f0e0034;
		public static final int common_purple_50 = 0x7f0e0035;
		public static final int first_charge_gift_activity_window_bg = 0x7f0e0048;
		public static final int gift_border_color_normal = 0x7f0e004b;
		public static final int gift_border_color_selected = 0x7f0e004c;
		public static final int gift_panel_bg_color = 0x7f0e004d;
		public static final int gift_send_button_text_color = 0x7f0e010b;
		public static final int gift_send_gift_button_text_color_disable = 0x7f0e004e;
		public static final int gift_send_gift_button_text_color_normal = 0x7f0e004f;
		public static final int gift_send_gift_button_text_color_pressed = 0x7f0e0050;
		public static final int gift_text_color = 0x7f0e010c;
		public static final int gift_text_color_normal = 0x7f0e0051;
		public static final int gift_text_color_selected = 0x7f0e0052;
		public static final int main_activity_bkg = 0x7f0e005a;
		public static final int mini_profile_card_round_btn_text_color_selector = 0x7f0e0111;
		public static final int od_arc_color_vip_seats_female = 0x7f0e006b;
		public static final int od_arc_color_vip_seats_male = 0x7f0e006c;
		public static final int od_bg_color_chat = 0x7f0e006d;
		public static final int od_bg_color_chat_transparent = 0x7f0e006e;
		public static final int od_bg_color_host_seats = 0x7f0e006f;
		public static final int od_bg_color_vip_seats_female = 0x7f0e0070;
		public static final int od_bg_color_vip_seats_male = 0x7f0e0071;
		public static final int od_black_mask_30 = 0x7f0e0072;
		public static final int od_black_mask_60 = 0x7f0e0073;
		public static final int od_border_color_host_seats = 0x7f0e0074;
		public static final int od_border_color_vip_seats_female = 0x7f0e0075;
		public static final int od_border_color_vip_seats_male = 0x7f0e0076;
		public static final int od_btn_color_red = 0x7f0e0112;
		public static final int od_bubble_selector_select = 0x7f0e0077;
		public static final int od_chat_float_translucent_bg = 0x7f0e0078;
		public static final int od_color_vip_seats_love_bg = 0x7f0e0079;
		public static final int od_color_vip_seats_mic_on_female = 0x7f0e007a;
		public static final int od_color_vip_seats_mic_on_male = 0x7f0e007b;
		public static final int od_color_vip_seats_mic_speak_female;
		public static final int od_color_vip_seats_mic_speak_male;
		/**
		 * od_common_bg_button 0x7f0e007e, _pressed 0x7f0e007f and _red 0x7f0e0080 are literal;
		 * _red_pressed 0x7f0e0081 and od_common_bg_color 0x7f0e0082 are blank.
		 */
		public static final int od_common_bg_button = 0x7f0e007e;
		public static final int od_common_bg_button_pressed = 0x7f0e007f;
		public static final int od_common_bg_button_red = 0x7f0e0080;
		public static final int od_common_bg_button_red_pressed;
		public static final int od_common_bg_color;
		public static final int od_common_bg_loading_color = 0x7f0e0083;
		public static final int od_common_black_33 = 0x7f0e0084;
		public static final int od_common_black_translucent_14 = 0x7f0e0085;
		public static final int od_common_black_translucent_30 = 0x7f0e0086;
		public static final int od_common_black_translucent_80 = 0x7f0e0087;
		public static final int od_common_color_white;
		public static final int od_common_font_red = 0x7f0e0089;
		public static final int od_common_gray_80 = 0x7f0e008a;
		public static final int od_common_gray_8b = 0x7f0e008b;
		public static final int od_common_gray_a6 = 0x7f0e008c;
		public static final int od_common_gray_ba = 0x7f0e008d;
		public static final int od_common_gray_c0 = 0x7f0e008e;
		public static final int od_common_gray_e2 = 0x7f0e008f;
		public static final int od_common_sysmsg_yellow = 0x7f0e0090;
		public static final int od_common_white_translucent_1a = 0x7f0e0091;
		public static final int od_common_white_translucent_33 = 0x7f0e0092;
		public static final int od_common_white_translucent_66 = 0x7f0e0093;
		public static final int od_common_white_translucent_99 = 0x7f0e0094;
		public static final int od_common_white_translucent_e6 = 0x7f0e0095;
		public static final int od_decla_bg = 0x7f0e0096;
		public static final int od_divider_bubble_selector = 0x7f0e0097;
		public static final int od_gift_bg_normal = 0x7f0e0098;
		public static final int od_gift_bg_pressed = 0x7f0e0099;
		public static final int od_gift_button_bg = 0x7f0e009a;
		public static final int od_gift_divider = 0x7f0e009b;
		public static final int od_gift_pink_normal = 0x7f0e009c;
		public static final int od_gift_pink_pressed = 0x7f0e009d;
		public static final int od_input_bar_bg = 0x7f0e009e;
		public static final int od_item_select_bg = 0x7f0e009f;
		public static final int od_kvarrow_key = 0x7f0e00a0;
		public static final int od_kvarrow_value = 0x7f0e00a1;
		public static final int od_layout_bg = 0x7f0e00a2;
		public static final int od_list_divider = 0x7f0e00a3;
		public static final int od_profile_select_btn_bg = 0x7f0e00a4;
		public static final int od_profile_text_1 = 0x7f0e00a5;
		public static final int od_score_list_avatar_border_0_color = 0x7f0e00a6;
		public static final int od_score_list_avatar_border_1_color = 0x7f0e00a7;
		public static final int od_score_list_avatar_border_2_color = 0x7f0e00a8;
		public static final int od_score_list_avatar_border_3_color = 0x7f0e00a9;
		public static final int od_score_list_background = 0x7f0e00aa;
		public static final int od_score_list_content_background = 0x7f0e00ab;
		public static final int od_score_list_entry_background_normal = 0x7f0e00ac;
		public static final int od_score_list_entry_background_pressed = 0x7f0e00ad;
		public static final int od_score_list_entry_congratulations_mask = 0x7f0e00ae;
		public static final int od_score_list_item_divider_color = 0x7f0e00af;
		public static final int od_score_list_item_text_color = 0x7f0e00b0;
		public static final int od_score_list_tab_indicator_color_normal = 0x7f0e00b1;
		public static final int od_score_list_tab_indicator_color_selected = 0x7f0e00b2;
		public static final int od_score_list_tab_item_divider_color = 0x7f0e00b3;
		public static final int od_score_list_tab_text_color = 0x7f0e0113;
		public static final int od_score_list_tab_text_color_normal = 0x7f0e00b4;
		public static final int od_score_list_tab_text_color_pressed = 0x7f0e00b5;
		public static final int od_score_list_tab_text_color_selected = 0x7f0e00b6;
		public static final int od_select_photo_divider = 0x7f0e00b7;
		public static final int od_selectphoto_btncolor = 0x7f0e00b8;
		public static final int od_selectphoto_textcolor = 0x7f0e00b9;
		public static final int od_text_color_black = 0x7f0e00ba;
		public static final int od_text_color_gray = 0x7f0e00bb;
		public static final int od_text_color_white = 0x7f0e00bc;
		public static final int od_text_left = 0x7f0e00bd;
		public static final int od_text_right = 0x7f0e00be;
		public static final int od_titlebar_bg;
		public static final int od_waiting_light_black = 0x7f0e00c0;
		public static final int od_waiting_light_red = 0x7f0e00c1;
		public static final int od_waiting_selection_red = 0x7f0e00c2;
		public static final int od_waiting_transparent = 0x7f0e00c3;
		public static final int od_white_1 = 0x7f0e00c4;
		public static final int province_line_border;
		public static final int skin_bar_text = 0x7f0e0114;
		public static final int skin_color_button_blue_local_albums = 0x7f0e0115;
		public static final int truth_game_question_editor_fragment_bg = 0x7f0e00e3;
		public static final int truth_game_text_color_black = 0x7f0e00e4;
		public static final int truth_game_text_color_gray = 0x7f0e00e5;
		public static final int truth_game_text_color_red = 0x7f0e00e6;
		public static final int truth_game_text_color_white = 0x7f0e00e7;
		public static final int valentines_day_2016_web_background = 0x7f0e00e8;
		public static final int vip_seat_name_text_color = 0x7f0e00e9;
		public static final int vip_seat_region_bg_color = 0x7f0e00ea;

		static {
			// Assigns the twelve blank Color fields; order does not matter.
			adore_list_attention_text_color = 0x7f0e000d;
			adore_list_room_text_color = 0x7f0e000e;
			app_common_bg_color = 0x7f0e0010;
			app_common_red_color = 0x7f0e0013;
			app_title_bg_color = 0x7f0e0015;
			od_color_vip_seats_mic_speak_female = 0x7f0e007c;
			od_color_vip_seats_mic_speak_male = 0x7f0e007d;
			od_common_bg_button_red_pressed = 0x7f0e0081;
			od_common_bg_color = 0x7f0e0082;
			od_common_color_white = 0x7f0e0088;
			od_titlebar_bg = 0x7f0e00bf;
			province_line_border = 0x7f0e00d3;
		}

		public Color() {}
	}

	/**
	 * Values under 0x7f01. Every Attr field occurs in at least one Styleable array, and every
	 * Styleable array entry except 0x010100c4 equals one Attr field.
	 */
	public static final class Attr {
		/**
		 * LDP_roundPadding, 0x7f010184, appears only in the package-qualified RoundImageView
		 * array, at position 0.
		 */
		public static final int LDP_roundPadding = 0x7f010184;
		/**
		 * These three TextProgressbar_ names produce the doubled index names in Styleable;
		 * strokeWidth, 0x7f010153, is lower than strokeColor, 0x7f010154.
		 */
		public static final int TextProgressbar_strokeColor = 0x7f010154;
		public static final int TextProgressbar_strokeWidth = 0x7f010153;
		public static final int TextProgressbar_text = 0x7f010157;
		public static final int WaveAnimationView_color = 0x7f010180;
		public static final int arrowColor = 0x7f0100a9;
		public static final int arrowWidth = 0x7f0100aa;
		public static final int aspectRadio = 0x7f0100e2;
		public static final int baseOnWidth = 0x7f0100e3;
		public static final int borderBackgroundColor = 0x7f0100c9;
		public static final int borderColor = 0x7f0100c8;
		public static final int borderWidth = 0x7f0100c7;
		public static final int ci_animator = 0x7f0100b7;
		public static final int ci_animator_reverse = 0x7f0100b8;
		public static final int ci_drawable = 0x7f0100b9;
		public static final int ci_drawable_unselected = 0x7f0100ba;
		public static final int ci_height = 0x7f0100b5;
		public static final int ci_margin = 0x7f0100b6;
		public static final int ci_width = 0x7f0100b4;
		public static final int circleColor = 0x7f0100c2;
		public static final int circleCount = 0x7f0100c0;
		public static final int circleInterval = 0x7f0100c4;
		public static final int circleRadius = 0x7f0100c1;
		public static final int columnCount = 0x7f0100fc;
		public static final int count = 0x7f010183;
		public static final int degree_rate_weight = 0x7f0100a6;
		public static final int direction = 0x7f0100ab;
		/**
		 * duration, 0x7f010002, is the lowest Attr value and sits at position 0 of both
		 * CountDownView and WaveAnimationView.
		 */
		public static final int duration = 0x7f010002;
		public static final int emotionIconSize = 0x7f0100fd;
		public static final int freezesAnimation = 0x7f0100e6;
		public static final int gifSource = 0x7f0100e4;
		public static final int hideArrow = 0x7f0100f4;
		public static final int indicatorCount = 0x7f0100cb;
		public static final int indicatorHeight = 0x7f0100ce;
		public static final int indicatorHorzMargin = 0x7f0100cc;
		public static final int indicatorWidth = 0x7f0100cd;
		public static final int innerColor = 0x7f01014b;
		public static final int inner_height = 0x7f010182;
		public static final int inner_width = 0x7f010181;
		public static final int isOpaque = 0x7f0100e5;
		public static final int itemBackground = 0x7f0100ae;
		public static final int itemCount = 0x7f0100ac;
		public static final int itemInterval = 0x7f0100ad;
		public static final int keyText = 0x7f0100ee;
		public static final int keyTextColor = 0x7f0100f0;
		public static final int keyTextSize = 0x7f0100f2;
		public static final int layoutManager = 0x7f010123;
		public static final int minTextSize = 0x7f0100af;
		/**
		 * number, 0x7f010009, is shared by the two AuctionNumber arrays, at position 0 in each.
		 */
		public static final int number = 0x7f010009;
		public static final int orientation = 0x7f01000a;
		public static final int outerColor = 0x7f01014a;
		public static final int precision = 0x7f0100b0;
		public static final int progress = 0x7f010155;
		public static final int progressColor = 0x7f010156;
		public static final int reverseLayout = 0x7f010125;
		public static final int roundPadding = 0x7f010127;
		public static final int rowInterval = 0x7f0100fe;
		public static final int selectedIndex = 0x7f0100c3;
		public static final int seledIndicatorDrawable = 0x7f0100cf;
		public static final int showArrowBlack = 0x7f0100f5;
		public static final int showValueTextLeft = 0x7f0100f6;
		public static final int sizeToFit = 0x7f0100b1;
		public static final int spanCount = 0x7f010124;
		public static final int stackFromEnd = 0x7f010126;
		public static final int stroke_color = 0x7f0100a8;
		public static final int stroke_width = 0x7f0100a7;
		public static final int sweep = 0x7f0100ca;
		public static final int sweep_angle = 0x7f0100a4;
		/**
		 * textColor, 0x7f01000d, and textSize, 0x7f01000e, appear in five arrays:
		 * AuctionNumberItemView, AuctionNumberView, CountDownView, MagicEmotionView and
		 * TextProgressbar. Their index differs by array: textColor is 1 in the first three and 0
		 * in the last two.
		 */
		public static final int textColor = 0x7f01000d;
		public static final int textSize = 0x7f01000e;
		public static final int unSeledIndicatorDrawable = 0x7f0100d0;
		public static final int valueText = 0x7f0100ef;
		public static final int valueTextColor = 0x7f0100f1;
		public static final int valueTextSize = 0x7f0100f3;
		public static final int vpiCirclePageIndicatorStyle = 0x7f01017a;
		public static final int vpiIconPageIndicatorStyle = 0x7f01017b;
		public static final int vpiLinePageIndicatorStyle = 0x7f01017c;
		/**
		 * vpiTabPageIndicatorStyle is the only blank Attr field, set to 0x7f01017e below; its
		 * literal neighbours are 0x7f01017d and 0x7f01017f.
		 */
		public static final int vpiTabPageIndicatorStyle;
		public static final int vpiTitlePageIndicatorStyle = 0x7f01017d;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f01017f;
		public static final int width_rate = 0x7f0100a5;

		static {
			// Runs on the first run-time read of vpiTabPageIndicatorStyle. The other Attr fields
			// are literal constants, so reading them never triggers it.
			vpiTabPageIndicatorStyle = 0x7f01017e;
		}

		public Attr() {}
	}

	/**
	 * Holds one blank field, scale_with_alpha, the only value under 0x7f05.
	 */
	public static final class Animator2 {
		public static final int scale_with_alpha;

		static {
			scale_with_alpha = 0x7f050000;
		}

		public Animator2() {}
	}

	/**
	 * Holds values under 0x7f04, all literal except truth_game_switch_anim, which the static block
	 * below sets to 0x7f040023, between the literal 0x7f040022 and 0x7f040024.
	 */
	public static final class Anim {
		public static final int adore_list_adore_anim = 0x7f04000a;
		public static final int decelerate_cubic = 0x7f040011;
		public static final int fade_in = 0x7f040014;
		public static final int lucky_draw_dialog_hide_anim = 0x7f040017;
		public static final int lucky_draw_dialog_show_anim = 0x7f040018;
		public static final int lucky_draw_notice_view_hide = 0x7f040019;
		public static final int lucky_draw_notice_view_show = 0x7f04001a;
		public static final int slide_in_right = 0x7f04001d;
		public static final int slide_out_right = 0x7f04001e;
		public static final int truth_game_question_repository_dismiss_anim = 0x7f04001f;
		public static final int truth_game_question_repository_show_anim = 0x7f040020;
		public static final int truth_game_slide_bottom_anim = 0x7f040021;
		public static final int truth_game_slide_top_anim = 0x7f040022;
		public static final int truth_game_switch_anim;
		public static final int wait_enter_in = 0x7f040024;
		public static final int wait_exit_out = 0x7f040025;

		static {
			// Runs once, on the first run-time read of truth_game_switch_anim; reading the literal
			// Anim fields does not trigger it.
			truth_game_switch_anim = 0x7f040023;
		}

		public Anim() {}
	}
}
