package My.MelteNex.LiuYao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	// 打印界面上的全部文字
	static void Print(View v)
	{
		if (v instanceof TextView) System.out.println(((TextView)v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) Print(((ViewGroup)v).getChildAt(i));
	}

	@Test
	public void Start()
	{
		main m = Robolectric.buildActivity(main.class).setup().get();
		Print(m.getWindow().getDecorView());
		m.findViewById(R.id.BtoQiGua).performClick();
		Intent iet = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(InputDlg.class.getName(), iet.getComponent().getClassName());
		InputDlg dlg = Robolectric.buildActivity(InputDlg.class, iet).setup().get();
		Print(dlg.getWindow().getDecorView());
	}
}
