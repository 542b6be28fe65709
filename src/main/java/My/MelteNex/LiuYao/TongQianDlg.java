/*
 * Runs a six-line coin-toss screen: each of six spinners holds one line's result as one of four
 * counts of coin backs, picked by hand or by an animated toss of three random coins. Each press of
 * the auto button starts the timer, which flips the three coin images every 200 ms, and Stop reads
 * the last faces into the spinner for that toss. The first toss fills the bottom spinner (Spn5)
 * and the sixth fills the top (Spn0). On the seventh press, or on the lay-out button, the six
 * choices are packed into two digit arrays and returned to the caller.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Random;

public class TongQianDlg extends Activity implements View.OnClickListener {
	// 6个spinner，分别选择6爻的背形
	private Spinner Spn0, Spn1, Spn2, Spn3, Spn4, Spn5;
	// 5个button
	// 布卦，取消，电脑摇卦，重来，停止
	private Button BtoBu, BtoCancel, BtoAuto, BtoReAuto, BtoStop;
	// 用于自动摇卦显示的三个钱图标
	private ImageButton Img0, Img1, Img2;
	// 六爻显示文字串
	private final String[] chYao = { "一个背", "两个背", "三个背", "三个面" };

	/**
	 * Created in onCreate on the main thread, so the runnable it posts can touch the views
	 * directly.
	 */
	private Handler m_handler = null; // 摇卦动画定时器
	private Runnable m_runnable = null; // 摇卦动画运行函数

	private Random m_rand = new Random(); // 供产生0,1随机数
	/**
	 * Holds one digit '1' to '4' per line, index 0 taken from Spn0, then '\0' at index 6.
	 */
	private char[] Azg = new char[7]; // 本卦字符串，以'\0'结尾
	/**
	 * Same layout as Azg, but with '3' turned into '2' and '4' turned into '1'.
	 */
	private char[] Abg = new char[7]; // 变卦字符串，以'\0'结尾
	// 已摇的次数，第1到6次摇卦，第7次则是布卦
	private int m_ctol = 0;
	/**
	 * Faces from the latest animation tick, 0 for the front image and 1 for the back image; Stop
	 * sums them as the count of backs.
	 */
	private int[] m_selPic = new int[3]; // 铜钱正反面随机数缓冲器

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面对象初始化
		setContentView(R.layout.tongqiangua);
		Spn0 = (Spinner) findViewById(R.id.Spn0);
		Spn1 = (Spinner) findViewById(R.id.Spn1);
		Spn2 = (Spinner) findViewById(R.id.Spn2);
		Spn3 = (Spinner) findViewById(R.id.Spn3);
		Spn4 = (Spinner) findViewById(R.id.Spn4);
		Spn5 = (Spinner) findViewById(R.id.Spn5);
		BtoBu = (Button) findViewById(R.id.BtoBuGua);
		BtoCancel = (Button) findViewById(R.id.BtoGuaCancel);
		BtoAuto = (Button) findViewById(R.id.BtoAutoGua);
		BtoReAuto = (Button) findViewById(R.id.BtoReAuto);
		BtoStop = (Button) findViewById(R.id.BtoStop);
		Img0 = (ImageButton) findViewById(R.id.ImgBto0);
		Img1 = (ImageButton) findViewById(R.id.ImgBto1);
		Img2 = (ImageButton) findViewById(R.id.ImgBto2);
		// 设置事件监听，指定this本类处理
		BtoBu.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		BtoAuto.setOnClickListener(this);
		BtoReAuto.setOnClickListener(this);
		BtoStop.setOnClickListener(this);
		BtoStop.setEnabled(false); // 停止按键在没开始摇卦前不能按
		// 给出三个铜钱的正面
		Img0.setImageDrawable(this.getResources().getDrawable(R.drawable.zheng));
		Img1.setImageDrawable(this.getResources().getDrawable(R.drawable.zheng));
		Img2.setImageDrawable(this.getResources().getDrawable(R.drawable.zheng));
		// 用chYao安排好6个spinner控制框的内容
		ArrayAdapter<String> ad0 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> ad1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> ad2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> ad3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> ad4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> ad5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ad5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int ii = 0; ii < 4; ii++) { // 每个spinner 4个选项
			ad0.add(chYao[ii]);
			ad1.add(chYao[ii]);
			ad2.add(chYao[ii]);
			ad3.add(chYao[ii]);
			ad4.add(chYao[ii]);
			ad5.add(chYao[ii]);
		}
		Spn0.setAdapter(ad0);
		Spn1.setAdapter(ad1);
		Spn2.setAdapter(ad2);
		Spn3.setAdapter(ad3);
		Spn4.setAdapter(ad4);
		Spn5.setAdapter(ad5);
		UiSetTextSize();
		// The runnable below shares m_selPic with onClick, and all of it runs on this one thread.
		m_handler = new Handler();
		m_runnable = new Runnable() {
			@Override
			public void run() {
				// Reschedules itself first, so the coins keep flipping every 200 ms until Stop or
				// onDestroy removes the callback.
				m_handler.postDelayed(this, 200);
				// Each coin is drawn and shown on its own, so the images on screen always match
				// m_selPic.
				int val = 0;
				val = m_rand.nextInt(2); // 供产生0,1随机数
				m_selPic[0] = val;
				if (val == 0) {
					Img0.setImageDrawable(getResources().getDrawable(R.drawable.zheng)); // 正面
				} else {
					Img0.setImageDrawable(getResources().getDrawable(R.drawable.bei)); // 背面
				}
				val = m_rand.nextInt(2); // 供产生0,1随机数
				m_selPic[1] = val;
				if (val == 0) {
					Img1.setImageDrawable(getResources().getDrawable(R.drawable.zheng));
				} else {
					Img1.setImageDrawable(getResources().getDrawable(R.drawable.bei));
				}
				val = m_rand.nextInt(2); // 供产生0,1随机数
				m_selPic[2] = val;
				if (val == 0) {
					Img2.setImageDrawable(getResources().getDrawable(R.drawable.zheng));
				} else {
					Img2.setImageDrawable(getResources().getDrawable(R.drawable.bei));
				}
			}

		};
	}

	// 离开界面时停止摇卦动画
	@Override
	protected void onDestroy() {
		m_handler.removeCallbacks(m_runnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String strhz;
		int ip = 0;
		int it = 0;
		// After finish() the method goes on, but the other branches do not match this view.
		if (v == BtoCancel) { // "取消"按键被按，将返回到主窗口
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		if (v == BtoReAuto) { // "重来"按键被按，重新开始摇卦
			// Resetting the count does not clear the spinners, so the next tosses overwrite them
			// from Spn5 upward.
			m_ctol = 0;
			BtoAuto.setText("电脑摇卦 ");
			BtoAuto.setEnabled(true);
			BtoStop.setEnabled(false);
		}
		if (v == BtoAuto) { // "电脑摇卦"按键被按，开始摇一爻
			// m_ctol counts presses: values 1 to 6 start a toss, and 7 lays out the hexagram
			// without animating.
			m_ctol++; // 每开始摇卦计数一次,摇卦第1到6次,第7次则是布卦
			if (m_ctol == 7) {
				BuGua();// 布卦
				return;
			}
			BtoAuto.setEnabled(false);
			BtoReAuto.setEnabled(false);
			BtoStop.setEnabled(true);
			// The first flip comes 200 ms later, so a Stop before then reads the previous toss's
			// faces, or all zeros on the first toss.
			m_handler.postDelayed(m_runnable, 200);
		}
		if (v == BtoStop) { // 停止摇卦
			m_handler.removeCallbacks(m_runnable);
			// The sum is the number of backs (0 to 3), which is also the 1-based position in
			// chYao, for example faces {1,0,1} give 2, meaning "两个背".
			it = 0;
			it = it + m_selPic[0];
			it = it + m_selPic[1];
			it = it + m_selPic[2];
			// 背的个数即选项序号，没有背则为三个面
			if (it == 0) {
				// Zero backs maps to the fourth option, "三个面", so ip always ends up between 1 and
				// 4.
				it = 4;
			}
			ip = it;
			// Tosses build from the bottom line up, so toss n sets spinner 6 - n.
			switch (m_ctol) { // 摇哪一爻
			case 1:
				Spn5.setSelection(ip - 1);
				break;
			case 2:
				Spn4.setSelection(ip - 1);
				break;
			case 3:
				Spn3.setSelection(ip - 1);
				break;
			case 4:
				Spn2.setSelection(ip - 1);
				break;
			case 5:
				Spn1.setSelection(ip - 1);
				break;
			case 6:
				Spn0.setSelection(ip - 1);
				break;
			}
			// 恢复使“电脑摇卦 ”能按
			if (m_ctol < 6) {
				// The button label announces the next toss, or the lay-out step once all six are
				// done, which the next press (m_ctol becomes 7) performs.
				strhz = String.format("第 %d次摇", m_ctol + 1);
			} else {
				strhz = "　布卦　 ";
			}
			BtoAuto.setText(strhz);
			// The title reports the toss just finished, with chYao indexed from 0.
			strhz = String.format("第 %d次摇，摇得：%s ", m_ctol, chYao[ip - 1]);
			setTitle(strhz);
			BtoStop.setEnabled(false);
			BtoAuto.setEnabled(true);
			BtoReAuto.setEnabled(true);
		}
		if (v == BtoBu) { // 布卦按钮被按，执行布卦
			BuGua();
		}
	}

	// 取6个spinner的选项（1到4）组成本卦与变卦字符串，回传给主程序
	private void BuGua() // 布卦
	{
		int ip = 0;
		int ii = 0;
		// Reads the spinners whether they were set by tosses or by hand, since every spinner
		// always has one of its four items selected.
		for (ii = 0; ii < 6; ii++) {
			switch (ii) { // 依次取6个spinner里所选择到的值ip
			case 0:
				ip = Spn0.getSelectedItemPosition() + 1;
				break;
			case 1:
				ip = Spn1.getSelectedItemPosition() + 1;
				break;
			case 2:
				ip = Spn2.getSelectedItemPosition() + 1;
				break;
			case 3:
				ip = Spn3.getSelectedItemPosition() + 1;
				break;
			case 4:
				ip = Spn4.getSelectedItemPosition() + 1;
				break;
			case 5:
				ip = Spn5.getSelectedItemPosition() + 1;
				break;
			}
			// Example: selections at positions 0,2,3,1,0,0 give Azg "134211" and Abg "122211".
			Azg[ii] = (char) (ip + '0'); // 本卦字符
			// 变卦中3变为2，4变为1，其余不变
			switch (ip) {
			case 3:
				Abg[ii] = '2';
				break;
			case 4:
				Abg[ii] = '1';
				break;
			default:
				Abg[ii] = (char) (ip + '0');
				break;
			}
		}
		// After the loop ii is 6, so this writes the terminator into the last slot of each
		// seven-element array.
		Azg[ii] = '\0'; // 字符串结尾
		Abg[ii] = '\0'; // 字符串结尾
		// 将字符回传给主程序
		Intent iet = getIntent();
		Bundle bud = new Bundle();
		bud.putCharArray("zg", Azg);
		bud.putCharArray("bg", Abg);
		iet.putExtras(bud);
		// The caller must test for Gua_TongQian, not RESULT_OK. The extras are added to the intent that
		// started this activity.
		setResult(InputDlg.Gua_TongQian, iet);
		finish();
	}

	private void UiSetTextSize() {
		TextView t0;
		TextView t1;
		TextView t2;
		TextView t3;
		TextView t4;
		TextView t5;
		int size = 5;
		SharedPreferences prea;
		prea = getSharedPreferences("xa_liuyao", MODE_PRIVATE);
		// A stored value of 5, or no stored value, leaves the layout's own sizes in place; any
		// other value is applied in scaled pixels to the six labels and all five buttons.
		size = prea.getInt("uisize", 5);
		if (size != 5) {
			t0 = (TextView) findViewById(R.id.TextViewYao0);
			t1 = (TextView) findViewById(R.id.TextViewYao1);
			t2 = (TextView) findViewById(R.id.TextViewYao2);
			t3 = (TextView) findViewById(R.id.TextViewYao3);
			t4 = (TextView) findViewById(R.id.TextViewYao4);
			t5 = (TextView) findViewById(R.id.TextViewYao5);

			t0.setTextSize(size);
			t1.setTextSize(size);
			t2.setTextSize(size);
			t3.setTextSize(size);
			t4.setTextSize(size);
			t5.setTextSize(size);
			BtoBu.setTextSize(size);
			BtoAuto.setTextSize(size);
			BtoReAuto.setTextSize(size);
			BtoCancel.setTextSize(size);
			BtoStop.setTextSize(size);
		}
	}
}
