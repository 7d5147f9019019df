/*
 * Full-screen, bottom-anchored instruction screen shown before taking a photo of a document or of
 * the driver with the car. Callers fill in the card image, content and title, and setTitleText
 * also picks which set of three tip lines appears. The back button only closes the dialog. The
 * begin button closes it and sends code 2 to BeginPhotoListener, which must be set first because
 * it is called without a null check.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.R;

public class BeginPhotoDialog extends Dialog implements View.OnClickListener{

    private BeginPhotoListener listener;
    private final Context context;
    private final ImageView cardImage;
    private final TextView contentText;
    private final TextView titleText;
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;

    public BeginPhotoDialog(Context context){
        super(context, R.style.dialog_photo);
        this.context = context;
        setContentView(R.layout.dialog_beginphoto);
        setupWindow();

        ImageView backButton = (ImageView) findViewById(R.id.back);
        cardImage = (ImageView) findViewById(R.id.card);
        TextView beginButton = (TextView) findViewById(R.id.begin);
        contentText = (TextView) findViewById(R.id.content);
        titleText = (TextView) findViewById(R.id.title);
        tipText1 = (TextView) findViewById(R.id.tv_begin_1);
        tipText2 = (TextView) findViewById(R.id.tv_begin_2);
        tipText3 = (TextView) findViewById(R.id.tv_begin_3);

        backButton.setOnClickListener(this);
        beginButton.setOnClickListener(this);
    }

    /**
     * Width and height both come from the default display, so the window covers the whole screen,
     * and Gravity.BOTTOM anchors it to the bottom edge.
     */
    private void setupWindow() {
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = d.getWidth();
        params.height = d.getHeight();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface BeginPhotoListener{
        // 2: 开始拍摄
        void select(int type);
    }

    /**
     * image is a drawable resource id, resolved through the context stored in the constructor.
     */
    public void setCardImage(int image){
        cardImage.setImageDrawable(context.getResources().getDrawable(image));
    }

    public void setContentText(String text){
        contentText.setText(text);
    }

    public void setListener(BeginPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Only an exact match of the person-and-vehicle title selects the vehicle tips. Any other
     * title, including an empty one, falls back to the document tips, and a null text throws at
     * equals.
     */
    public void setTitleText(String text) {
        titleText.setText(text);
        if (text.equals("人车合影")) {
            tipText1.setText("驾驶员穿戴整齐、干净整洁，站于车辆左前车门处");
            tipText2.setText("车辆干净，车辆品牌清晰");
            tipText3.setText("车牌照清晰，无遮挡");
        } else {
            tipText1.setText("请将证件置于拍摄框内");
            tipText2.setText("证件四角齐全，无遮挡");
            tipText3.setText("将证件从保护套中拿出，避免反光");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                if(isShowing()){
                    this.dismiss();
                }
                break;
            case R.id.begin:
                if(isShowing()){
                    this.dismiss();
                }
                // The listener is notified whether or not the dialog was still showing when begin
                // was tapped.
                listener.select(2);
                break;
        }

    }
}
