/*
 * Shows eight spinners and six check boxes, and returns two char arrays built from the chosen name
 * to the launching activity. Each spinner lists a blank entry followed by eight consecutive names
 * from Global.Gua64. When a spinner moves to a real name, its listener resets the other seven to
 * the blank entry. On confirm, GetGua finds the chosen spinner and turns two characters of the
 * name into six chars in Azg through Global.G_zugua. It then copies them to Abg and changes the
 * slot of each checked box in both arrays. onClick puts the arrays into the launching intent under
 * "zg" and "bg" and finishes with result code InputDlg.Gua_GuaName.
 */
package My.MelteNex.LiuYao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 卦名小工具
 */

public class GuaNameDlg extends Activity implements View.OnClickListener
{
	private Button BtoBu,BtoCancel;
	/**
	 * Chk0 maps to slot 5 of Azg and Abg, and Chk5 to slot 0; see GetGua.
	 */
	private CheckBox Chk0,Chk1,Chk2,Chk3,Chk4,Chk5;
	/**
	 * Spinner i lists Global.Gua64[i*8] through Global.Gua64[i*8+7] at positions 1..8, and
	 * position 0 is the blank entry.
	 */
	private Spinner Spn0, Spn1, Spn2, Spn3, Spn4,Spn5, Spn6, Spn7;		
		
	/**
	 * Filled by GetGua and sent back as "zg": slots 0..5 hold the chars and slot 6 is set to 0.
	 * Because both arrays are fields, they keep their contents between confirm clicks.
	 */
	private char[] Azg=new char[7];
	/**
	 * Filled by copying Azg before the checked slots change, so only checked slots differ between
	 * the two arrays; sent back as "bg".
	 */
	private char[] Abg=new char[7];
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.guaname);				
		        
        BtoBu=(Button)findViewById(R.id.BtoBuNameGua);
        BtoCancel=(Button)findViewById(R.id.BtoCancelNameGua);
        BtoBu.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);
        
    	Spn0=(Spinner)findViewById(R.id.SpnGong0);
    	Spn1 = (Spinner) findViewById(R.id.SpnGong1);
    	Spn2 = (Spinner) findViewById(R.id.SpnGong2);
    	Spn3 = (Spinner) findViewById(R.id.SpnGong3);
    	Spn4 = (Spinner) findViewById(R.id.SpnGong4);
    	Spn5 = (Spinner) findViewById(R.id.SpnGong5);
    	Spn6 = (Spinner) findViewById(R.id.SpnGong6);
    	Spn7 = (Spinner) findViewById(R.id.SpnGong7);
    	
    	Chk0=(CheckBox)findViewById(R.id.ChkYao0);    	
    	Chk1=(CheckBox)findViewById(R.id.ChkYao1);    	
    	Chk2=(CheckBox)findViewById(R.id.ChkYao2);    	
    	Chk3=(CheckBox)findViewById(R.id.ChkYao3);
    	Chk4=(CheckBox)findViewById(R.id.ChkYao4);    	
    	Chk5=(CheckBox)findViewById(R.id.ChkYao5);    	
    	
    	// One adapter per spinner, since each spinner lists a different run of eight names.
    	ArrayAdapter<String> ad0;
    	ArrayAdapter<String> ad1;
    	ArrayAdapter<String> ad2;
    	ArrayAdapter<String> ad3;
    	ArrayAdapter<String> ad4;
    	ArrayAdapter<String> ad5;
    	ArrayAdapter<String> ad6;
    	ArrayAdapter<String> ad7;	 
    	
    	ad0 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	ad0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	    	
    	ad1= new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	ad1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	 	ad2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    	
    	 	ad3= new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad3
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	
    	 	ad4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    	
    	 	ad5= new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    	
    	 	ad6 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    	
    	 	ad7= new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
    	 	ad7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	    	
    	ArrayAdapter<String> ad;
    	Spinner spn = null;
    	// Pairs spinner i with adapter i. The default branch is not reached for i in 0..7.
    	for (int i = 0; i < 8; i++) {
    		switch(i){
    		case 0:
    			spn=Spn0;
    			ad=ad0;
    			break;
    		case 1:
    			spn=Spn1;
    			ad=ad1;
    			break;
    		case 2:
    			spn=Spn2;
    			ad=ad2;
    			break;
    		case 3:
    			spn=Spn3;
    			ad=ad3;
    			break;
    		case 4:
    			spn=Spn4;
    			ad=ad4;
    			break;
    		case 5:
    			spn=Spn5;
    			ad=ad5;
    			break;
    		case 6:
    			spn=Spn6;
    			ad=ad6;
    			break;
    		case 7:
    			spn=Spn7;
    			ad=ad7;
    			break;
    		default:
    			ad=ad0;
    			break;
    		}
			// 填充一个空的项目，占一个空的位置。
			ad.add("　　　　");
			// Spinner i gets Gua64[i*8] through Gua64[i*8+7]; for example, spinner 2 lists indices
			// 16..23. Across all eight spinners this reads indices 0..63, so Gua64 needs at least
			// 64 entries.
			for (int j = 0; j < 8; j++) {
				int t1 = i * 8 + j;
				ad.add(Global.Gua64[t1]);
			}
			spn.setAdapter(ad);
			spn.setSelection(0);
		}
    	// After the loop spn is Spn7, so the dialog opens with the first name of the last spinner
    	// chosen and every other spinner on the blank entry.
    	spn.setSelection(1);    	
    	
    	// Must come after the findViewById calls above, since it sets the text size on the button
    	// and check box fields.
    	UiSetTextSize();
    	
    	// Each of the eight listeners resets the other seven spinners to position 0 when its own
    	// spinner moves above 0, so only one name stays chosen on screen. Moving a spinner back to
    	// the blank entry changes nothing else.
    	Spn0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){    		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
				if(position>0){
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spn1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn0.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spn2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn0.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spn3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn0.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spn4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn0.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spn5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn0.setSelection(0);
					Spn6.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spn6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn0.setSelection(0);
					Spn7.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spn7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position > 0) {
					Spn1.setSelection(0);
					Spn2.setSelection(0);
					Spn3.setSelection(0);
					Spn4.setSelection(0);
					Spn5.setSelection(0);
					Spn6.setSelection(0);
					Spn0.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Cancel returns RESULT_CANCELED with no extras.
		if(v==BtoCancel ){
			setResult(RESULT_CANCELED);
			finish();			
		}
		
		if( v==BtoBu){
			// On false, no spinner is on a name, so the dialog stays open and no result is set.
			if (!GetGua()) {
				Toast.makeText(this, "请选择卦名", Toast.LENGTH_LONG).show();
				return;
			}
			Intent iet=getIntent();
			Bundle bud=new Bundle();
			// Both arrays are seven chars long, and the caller reads them back by these keys.
			bud.putCharArray("zg", Azg);
			bud.putCharArray("bg",Abg);
			iet.putExtras(bud);
			// The result code is Gua_GuaName, not RESULT_OK, so the caller has to test for it. The
			// extras ride on the launching intent.
			setResult(InputDlg.Gua_GuaName,iet);
			
			finish();
		}
	}
	
	/**
	 * Returns false when all eight spinners show the blank entry. Otherwise it fills Azg and Abg
	 * from the chosen name and the check boxes and returns true.
	 */
	private boolean GetGua(){
		int i;
		char[] chTemp = new char[4];
    	final String[] baGua = {"天","泽","火","雷","风","水","山","地"};
		Spinner spn=null;
		// Stops at the first spinner whose position is above 0, leaving i as its index. If there
		// is none, i ends at 8 and spn at Spn7, whose position 0 gives the false return below.
		for (i=0;i<8;i++){	
			switch(i){
    		case 0:
    			spn=Spn0;
    			break;
    		case 1:
    			spn=Spn1;
    			break;
    		case 2:
    			spn=Spn2;
    			break;
    		case 3:
    			spn=Spn3;
    			break;
    		case 4:
    			spn=Spn4;
    			break;
    		case 5:
    			spn=Spn5;
    			break;
    		case 6:
    			spn=Spn6;
    			break;
    		case 7:
    			spn=Spn7;
    			break;
    		}
			if(spn.getSelectedItemPosition()>0){
				break;
			}
		}
		int t1 = spn.getSelectedItemPosition();
		if (t1 == 0) {
			return false;	// 八个宫都没有选卦名
		}
		// Position p in spinner i maps back to Gua64[i*8+p-1]; for example, spinner 3 at position
		// 5 gives index 28.
		String stmp = Global.Gua64[i * 8 + t1 - 1];
		String str1;

		// Position 1 takes the last character of the name and doubles it, so a name ending in 山
		// yields "山山". Every other position takes the first two characters of the name.
		if (t1 == 1) {
			str1=stmp.substring(stmp.length()-1,stmp.length());
			str1 = str1 + str1;
		} else {			
			str1 = stmp.substring(0,2);
		}

		int ind = 0;
		String st = "";
		// Each of the two characters is looked up in baGua, and its index goes to G_zugua; the first
		// match fills Azg[0..2] and the second fills Azg[3..5]. A character not found in baGua leaves
		// its three slots unwritten.
		for(int j=1;j<=2;j++){
			// i is reused here because the spinner index is no longer needed once stmp is read.
			// G_zugua receives the baGua index 0..7, and only the first three chars of chTemp are
			// copied.
			for(i=0;i<=7;i++){
				st = str1.substring(j-1, j);
				if(st.compareTo(baGua[i])==0){
					Global.G_zugua((short)i, chTemp);
					for (int k = 0; k < 3; k++) 
			    	{
			    		Azg[ind+k] = chTemp[k];
			   		}
			    	ind+=3;
			    	break;
				}
			}
		}
		// Slot 6 is set to 0 after the two three-char groups are written.
		Azg[6] = 0;
		
		// The copy is made before the checked slots change, so unchecked slots in Abg stay equal
		// to Azg.
		for (int k = 0; k < 7; k++) {
			Abg[k] = Azg[k];
		}
		boolean f1 = false;
		// Box i maps to slot 5-i, so Chk0 changes slot 5 and Chk5 changes slot 0.
		for (i = 0; i <= 5; i++) {
			switch (i) {
			case 0:
				f1 = Chk0.isChecked();
				break;
			case 1:
				f1 = Chk1.isChecked();
				break;
			case 2:
				f1 = Chk2.isChecked();
				break;
			case 3:
				f1 = Chk3.isChecked();
				break;
			case 4:
				f1 = Chk4.isChecked();
				break;
			case 5:
				f1 = Chk5.isChecked();
				break;
			}
			if (f1) {
				int d = 5 - i;
				// A checked slot goes up by 2 in Azg, and Abg gets '0' + (53 - the new value). For
				// example, a slot holding char code 49 becomes 51 in Azg and 48 + 2 = 50 in Abg.
				Azg[d] += 2;
				Abg[d] = (char) ((53-Azg[d])+'0');
			}
		}
		return true;
	}
	
    private void UiSetTextSize(){
    	// The size comes from the "uisize" key in the "xa_liuyao" preferences. A value of 5, which
    	// is also the default when the key is absent, returns early and leaves the layout's sizes
    	// as they are.
    	SharedPreferences sf=getSharedPreferences("xa_liuyao",MODE_PRIVATE);
    	int size=sf.getInt("uisize",5);
    	if(size==5){
    		return;
    	}
    	TextView t0=(TextView)findViewById(R.id.TextViewGong0);
    	TextView t1 = (TextView) findViewById(R.id.TextViewGong1);
    	TextView t2 = (TextView) findViewById(R.id.TextViewGong2);
    	TextView t3 = (TextView) findViewById(R.id.TextViewGong3);
    	TextView t4 = (TextView) findViewById(R.id.TextViewGong4);
    	TextView t5 = (TextView) findViewById(R.id.TextViewGong5);
    	TextView t6 = (TextView) findViewById(R.id.TextViewGong6);
    	TextView t7 = (TextView) findViewById(R.id.TextViewGong7);
    	
    	TextView tDong0=(TextView)findViewById(R.id.TextViewDong0);
    	TextView tDong1 = (TextView) findViewById(R.id.TextViewDong1);
    	   	
    	// setTextSize(float) takes scaled pixels. The group labels, the two Dong labels, both
    	// buttons and all six check boxes get the same size, but the spinners are not resized.
    	t0.setTextSize(size);
    	t1.setTextSize(size);
    	t2.setTextSize(size);
    	t3.setTextSize(size);
    	t4.setTextSize(size);
    	t5.setTextSize(size);
    	t6.setTextSize(size);
    	t7.setTextSize(size);
    	
    	tDong0.setTextSize(size);
    	tDong1.setTextSize(size);
    	   	
    	BtoCancel.setTextSize(size);    	
    	BtoBu.setTextSize(size);
    	
    	Chk0.setTextSize(size);    	
    	Chk1.setTextSize(size);    	
    	Chk2.setTextSize(size);    	
    	Chk3.setTextSize(size);
    	Chk4.setTextSize(size);    	
    	Chk5.setTextSize(size);
    	
    }
}
