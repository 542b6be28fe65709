/*
 * Lets the user type all six lines directly, checks them and derives the changed hexagram. Both go
 * back to the caller under zg and bg with result code Gua_GuaOther, while cancel falls through to
 * InputStrGuaDlg.
 */
package My.MelteNex.LiuYao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 其它起卦：直接输入六爻，上爻在前，1 少阳 2 少阴 3 老阳 4 老阴
 */
public class OtherGuaDlg extends InputStrGuaDlg
{
	private char[] Azg = new char[7];		// 本卦，以'\0'结尾
	private char[] Abg = new char[7];		// 变卦，以'\0'结尾

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("其它起卦：六爻自上而下，1少阳 2少阴 3老阳 4老阴");
	}

	@Override
	public void onClick(View v)
	{
		// Only OK is handled here; any other view goes to the parent handler, which covers cancel.
		if (v != BtoOk)
		{
			super.onClick(v);
			return;
		}
		String stmp = EdtIn.getText().toString().trim();
		// After trimming, exactly six characters from 1 to 4 must remain; anything else keeps the
		// screen open with a toast. Example: 431212 gives the changed hexagram 121212.
		if (!stmp.matches("[1-4]{6}"))
		{
			Toast.makeText(this, "请输入六个1至4的数字", Toast.LENGTH_LONG).show();
			return;
		}
		for (int i = 0; i < 6; i++)
		{
			Azg[i] = stmp.charAt(i);
			// 变卦中3变为2，4变为1，其余不变
			Abg[i] = Azg[i] == '3' ? '2' : Azg[i] == '4' ? '1' : Azg[i];
		}
		Azg[6] = 0;
		Abg[6] = 0;
		Intent iet = getIntent();
		iet.putExtra("zg", Azg);
		iet.putExtra("bg", Abg);
		setResult(InputDlg.Gua_GuaOther, iet);
		finish();
	}
}
