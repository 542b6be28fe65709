/*
 * Shows one text box for number or character casting, chosen by the guaSel extra, and hands the
 * trimmed text back under strIn in the intent it was started with. The result code, not RESULT_OK,
 * tells the caller which casting method the text is for.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 数字起卦（guaSel 0）与汉字起卦（guaSel 1）的输入框，输入的文字由 InputDlg 检查起卦
 */
public class InputStrGuaDlg extends Activity implements View.OnClickListener
{
	/**
	 * Protected so that OtherGuaDlg can reuse the same layout and buttons.
	 */
	protected EditText EdtIn;
	protected Button BtoOk, BtoCancel;
	private int m_guaSel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputstr);

		m_guaSel = getIntent().getIntExtra("guaSel", 0);
		setTitle(m_guaSel == 0 ? "数字起卦" : "汉字起卦");
		EdtIn = (EditText)findViewById(R.id.EdtStrIn);
		BtoOk = (Button)findViewById(R.id.BtoStrOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = (Button)findViewById(R.id.BtoStrCancel);
		BtoCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoCancel)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		if (v == BtoOk)
		{
			// Reusing the starting intent sends back whatever extras came in, together with strIn.
			Intent iet = getIntent();
			iet.putExtra("strIn", EdtIn.getText().toString().trim());
			setResult(m_guaSel == 0 ? InputDlg.Gua_GuaNumber : InputDlg.Gua_GuaHanZi, iet);
			finish();
		}
	}
}
