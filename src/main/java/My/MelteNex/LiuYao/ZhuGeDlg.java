/*
 * Takes a three-character phrase and maps it to one of 384 entries in a string-array resource,
 * then shows that entry split into a heading, body text and explanation. Each character is looked
 * up through HanZiKu.SearchWord. The last decimal digit of each result becomes one digit of a
 * three-digit number, which is wrapped into the range 1 to 384.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ZhuGeDlg extends Activity implements View.OnClickListener {
	// 界面变量
	private EditText EdtIn;         //输入框
	private TextView TxtShow;       //输出框
	private Button BtoCe,BtoClose;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuge);
		
		// 界面对象初始化
		EdtIn=(EditText)findViewById(R.id.EdtCeZi);
		TxtShow=(TextView)findViewById(R.id.TxtShowCeZi);
		BtoCe=(Button)findViewById(R.id.BtoCeZi);
		BtoClose=(Button)findViewById(R.id.BtoCloseCeZi);
		
		BtoCe.setOnClickListener( this);
		BtoClose.setOnClickListener( this);
		
		EdtIn.setText("问运程");
		TxtShow.setText("");
		
		UiSetTextSize();
	}
	
	@Override
	public void onClick(View v) {
		if (v==BtoClose ) {finish();}
		if (v==BtoCe ) {BtnceClick();}
	}
	
	private boolean BtnceClick()
	{
	    String strhz=EdtIn.getText().toString().trim();

		// The length check runs after trim, so surrounding spaces are ignored, but any three
		// characters pass it.
		if (strhz.length() !=3) { //输入的不是3个字
			Toast.makeText(this, "必须输入3个汉字",
				    Toast.LENGTH_LONG).show();
			return false; //结束此函数运行
		}

		//供测字函数运行中用的临时变量
		int it=0,ii=0,ip=0;
		String stmp; //供数据中转过渡
		
		ii=0; //初始化
		ip=0;
		while (ii<3) { //逐个在汉字库中搜索输入框中的字笔画数
			ii++; //从第1个字开始
			// A result of 0 means the character was not found, and the whole reading stops with a
			// toast.
			it=HanZiKu.SearchWord(strhz.substring(ii-1,ii));
			if (it ==0) {  //汉字库里找不到
				String stb="找不到\"";
				stb=stb+strhz.substring(ii-1,ii)+"\"这个汉字的笔画";
				Toast.makeText(this, stb, Toast.LENGTH_LONG).show();
				return false; //结束此函数运行
			}
			// Keeps the last digit, for example 17 becomes 7, weighted so that the three
			// characters form the hundreds, tens and units digits.
			it=it-it/10*10; //取出尾数
			//权重:第1字乘以100,第2字乘以10
			switch (ii) {
			case 1: it=it*100; break;
			case 2: it=it*10; break;
			}
			//累加三个字的权重
			ip=ip+it;
		} //结束逐个汉字搜索
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.id1001, android.R.layout.simple_spinner_item);

		// Example: digits 7, 2, 9 give 729, which wraps to (728 % 384) + 1 = 345, and three zero
		// digits give 0, which is raised to 1.
		if (ip==0) {
			ip=1;
		}
		//签数循环在1到384之间
		ip=(ip-1)%384+1;
		
		stmp=(String)adapter.getItem(ip-1); //签序转换为0开始
		
		// Each entry must have at least five characters, followed by "解签": the first five form the
		// heading, the text before "解签" is the body, and "解签" onward is the explanation.
		strhz="【测字:"+strhz+",得"+stmp.substring(0, 5)+"】\n\n";
		it=stmp.indexOf("解签");
		strhz=strhz+"●"+stmp.substring(5,it)+"\n";
		strhz=strhz+"\n※"+stmp.substring(it,stmp.length());
		TxtShow.setText(strhz);

		//测字完毕
		return true;
	} //结束BtnceClick() ,即,测字按键

	private void UiSetTextSize() {
		int size=5;
		SharedPreferences prea=null;
		prea=getSharedPreferences("xa_liuyao", MODE_PRIVATE);
		size=prea.getInt("uisize",5); //得到界面文本大小
		// Same preference key and default as the coin screen, applied here to the label, the
		// input, the output and both buttons.
		if (size !=5) {
			TextView tCe=(TextView)findViewById(R.id.TextViewCeZi);

			tCe.setTextSize(size);
			EdtIn.setTextSize(size);
			TxtShow.setTextSize(size);
			
			BtoCe.setTextSize(size);
			BtoClose.setTextSize(size);
		}
	}

}
