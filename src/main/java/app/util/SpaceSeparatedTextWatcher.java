/*
 * Reformats an EditText into groups of four characters separated by spaces. beforeTextChanged
 * empties the shared buffer and counts the existing spaces. onTextChanged copies the new text into
 * the buffer and marks a reformat when the length changed and exceeds 3. afterTextChanged strips
 * the spaces, reinserts them, rewrites the field and moves the cursor past any added spaces.
 * Because formatPending is still true during that setText, the nested onTextChanged clears it, and
 * the nested afterTextChanged does nothing.
 */
package app.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 给EditText中文本添加空格分隔符
 */
public class SpaceSeparatedTextWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;

    public SpaceSeparatedTextWatcher(EditText editText, int maxLength) {
        super();
        this.editText = editText;
        this.maxLength = maxLength;
        // The watcher registers itself, so constructing one is enough to attach it.
        this.editText.addTextChangedListener(this);
    }

    public static void attach(EditText editText) {
        // Caps only the cursor position in afterTextChanged; it does not limit how much text is
        // entered.
        int maxLength = 26;
        new SpaceSeparatedTextWatcher(editText, maxLength);
    }

    private int lastLength = 0;
    private boolean formatPending = false;
    private int spaceCount = 0;
    private StringBuffer sbf = new StringBuffer();
    @Override
    public void afterTextChanged(Editable editable) {
        if(formatPending){
            // 光标位置
            int cursorEndNum = this.editText.getSelectionEnd();
            // 插入的空格数
            int insertSpace = 0;
            // 删除已有的空格
            int i=0;
            while(i < sbf.length()){
                char ch = this.sbf.charAt(i);
                if(ch==' '){
                    this.sbf.deleteCharAt(i);
                }else{
                    i++;
                }
            }
            // 在每隔 4 位数开始插入空格符
            i=0;
            while(i < sbf.length()){
            	// Testing the growing buffer at 4, 9, 14, 19 and 24 works because each inserted
            	// space shifts the later characters by one. For example, "12345678" becomes "1234
            	// 5678". No spaces are added past index 24.
            	if( i == 4 || i == 9 || i == 14
            			|| i == 19 ||  i == 24 ) {
            		this.sbf.insert(i, ' ');
            		insertSpace = insertSpace + 1;
            	}
            	i++;
            }
            
            //调整光标位置
            if(insertSpace > this.spaceCount){
            	// Only a net gain of spaces moves the cursor forward. The result is then clamped
            	// to the text length and to maxLength.
            	cursorEndNum = cursorEndNum + (insertSpace - this.spaceCount);
            }
            char[] tempChar = new char[this.sbf.length()];
            this.sbf.getChars(0, this.sbf.length(), tempChar, 0);
            String str = this.sbf.toString();
            if(cursorEndNum > str.length()){
            	cursorEndNum = str.length();
            }else if(cursorEndNum < 0){
                cursorEndNum = 0;
            }
            this.editText.setText(str);
            Editable et = this.editText.getText();
            Selection.setSelection(et, cursorEndNum >= maxLength ? maxLength : cursorEndNum);
            formatPending = false;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        this.lastLength = charSequence.length();

        int start = 0;
        if(this.sbf.length() > 0) {
        	this.sbf.delete(start, sbf.length());
        }
        this.spaceCount = 0;
        while(start < charSequence.length()){
    		char censor = charSequence.charAt(start);
    		if(censor == ' '){
    			this.spaceCount = this.spaceCount +1;
    		}
			start++;
		}
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
       int currentLength = charSequence.length();
       this.sbf.append(charSequence.toString());
       if (currentLength != this.lastLength && currentLength > 3 && !formatPending) {
          this.formatPending = true;
       }else {
    	  this.formatPending = false;
       }

    }
}
