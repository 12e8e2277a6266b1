/*
 * Collects a text sticker's settings in a dialog inflated from text_edit. The colour swatches,
 * font radio group and size bar each write straight into the static fields as they change. OK
 * stores the typed text, closes the dialog and calls the styler with the target view and that
 * text. The styler is expected to read colour, font and size through the static getters. setTarget
 * and setStyler must both be called before OK is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.galdatia.nature.photoeditor.ColorsView;
import com.galdatia.nature.photoeditor.R;

/**
 * Asks for a text sticker's text, colour, font and size. OK hands the target and the typed text
 * to the styler. The choices are static, so they carry over to the next sticker.
 */
public class TextEditDialog extends Dialog {
    /** Text size in the sticker image's pixels is the size bar's progress plus this. */
    private static final int MIN_TEXT_SIZE = 10;

    /**
     * Defaults until a control changes them; a size of 40 matches a size-bar progress of 30 under
     * the MIN_TEXT_SIZE rule.
     */
    private static String text = "";
    private static int textColor = Color.BLACK;
    private static Typeface typeface = Typeface.DEFAULT;
    private static float textSize = 40;

    private final EditText editText;
    private View target;
    private Styler styler;

    public interface Styler {
        void applyStyle(View view, String text);
    }

    public TextEditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_edit);
        editText = (EditText) findViewById(R.id.editText);

        ViewGroup colorRow = (ViewGroup) findViewById(R.id.colorRow);
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            colorRow.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View swatch) {
                    // Every child of colorRow must have a ColorDrawable background, because that
                    // background's colour is what becomes the text colour.
                    textColor = ((ColorDrawable) swatch.getBackground()).getColor();
                }
            });
        }

        ((RadioGroup) findViewById(R.id.fontGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The app font is read from ColorsView.titleFont at the moment of the check; any
                // other checked id falls back to the default typeface.
                typeface = checkedId == R.id.fontApp ? ColorsView.titleFont : Typeface.DEFAULT;
            }
        });

        ((SeekBar) findViewById(R.id.sizeBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 10 and progress 50 gives 60. fromUser is not checked, so
                // changes made in code update the size as well.
                textSize = MIN_TEXT_SIZE + progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored before the styler runs, so getText already returns the new
                // value inside applyStyle.
                text = editText.getText().toString();
                dismiss();
                styler.applyStyle(target, text);
            }
        });
    }

    /**
     * The view is handed back unchanged as the first argument of applyStyle.
     */
    public void setTarget(View target) {
        this.target = target;
    }

    public void setStyler(Styler styler) {
        this.styler = styler;
    }

    public static String getText() {
        return text;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static Typeface getTypeface() {
        return typeface;
    }

    public static float getTextSize() {
        return textSize;
    }
}
