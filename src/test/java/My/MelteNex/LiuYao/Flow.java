/*
 * Robolectric helpers that walk the app the way its screens connect. Each child is built from the
 * intent its parent actually started, so it sees the same extras, and its result is fed back
 * through the parent's pending request. Actions that may post work to the main looper are followed
 * by Idle, so that listeners and toasts have run before the next assertion.
 */
package My.MelteNex.LiuYao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试用：按程序本身的连接，从 main 打开各界面并把结果送回
 */
class Flow
{
	static main Main()
	{
		return Robolectric.buildActivity(main.class).setup().get();
	}

	// 打开 parent 刚启动的界面
	static <T extends Activity> T Open(Activity parent, Class<T> cls)
	{
		// Throws if the parent started nothing, and fails the assertion if it started a different
		// screen.
		Intent iet = shadowOf(parent).getNextStartedActivity();
		assertEquals(cls.getName(), iet.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, iet).setup().get();
		Idle();
		return a;
	}

	// child 已关闭，把它的结果交给 parent
	static void Back(Activity parent, Activity child)
	{
		assertTrue(child.isFinishing());
		ShadowActivity sc = shadowOf(child);
		// The child's own intent identifies which startActivityForResult call this answers; a
		// child that has not finished fails the assertion first.
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
	}

	// 从 main 打开输入表单，填好必填项，选起卦方式
	static InputDlg Input(main m, int guaStyle)
	{
		Click(m, R.id.BtoQiGua);
		InputDlg dlg = Open(m, InputDlg.class);
		// Name, birth year and event are filled because InputDlg refuses to cast while any of them
		// is blank.
		Text(dlg, R.id.EdtName, "张三");
		Text(dlg, R.id.EdtShengNian, "1980");
		Text(dlg, R.id.EdtEvent, "问财运");
		Select(dlg, R.id.SpnGuaStyle, guaStyle);
		return dlg;
	}

	// 经输入表单的“起卦排盘”打开起卦界面
	static <T extends Activity> T Cast(InputDlg dlg, Class<T> cls)
	{
		Click(dlg, R.id.BtoPai);
		return Open(dlg, cls);
	}

	// main 显示的本卦与变卦
	static String Gua(main m)
	{
		String s = Shown(m, R.id.TxtGua);
		// Drops the name, event, time and method lines, so the comparison does not depend on the
		// clock or the form.
		return s.substring(s.indexOf("本卦："));
	}

	static void Idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void Click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		Idle();
	}

	static void Text(Activity a, int id, String s)
	{
		((TextView)a.findViewById(id)).setText(s);
	}

	static String Shown(Activity a, int id)
	{
		return ((TextView)a.findViewById(id)).getText().toString();
	}

	static void Select(Activity a, int id, int position)
	{
		((Spinner)a.findViewById(id)).setSelection(position);
		Idle();
	}

	static int Selected(Activity a, int id)
	{
		return ((Spinner)a.findViewById(id)).getSelectedItemPosition();
	}

	static String Toast()
	{
		// Returns the newest toast of the whole test, so each check must directly follow the
		// action that should raise it.
		return ShadowToast.getTextOfLatestToast();
	}
}
