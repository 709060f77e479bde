/*
 * Runs a single multiple-choice question. The "type" Intent extra picks one of fifteen layouts,
 * rensheng01 to rensheng15, and the matching bindQuestion method wires that layout's radio group
 * and answer button. Checking a radio option stores its index 0..7 in the shared counter field.
 * Pressing the answer button writes the text for that index into resultView, then passes the view
 * to Utils.ceshiDaanYuyanSwitch. initLayoutForType must fetch resultView and answerButton before
 * the bind call, because both listeners use those fields. onCreate also hands the whole activity
 * to Utils.ceshiYuYanSwitch once the layout is in place.
 */
package com.miletra.ceshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortune.R;
import com.galnovel.fortune.util.Utils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class RenShengCeShiActivity extends FatherActivity {
	/**
	 * Filled from the "title" extra and shown unchanged in the title view; null when the extra is
	 * absent.
	 */
	private String title = null;
	
	/**
	 * Overwritten in onCreate before any read, so -1 never reaches the switch.
	 */
	private int type=-1;
	private TextView titleView = null;
	
	/**
	 * Package-private and read by the answer listeners at click time, not captured once. Whatever
	 * initLayoutForType leaves here is the view every answer is written into.
	 */
	TextView resultView = null;
	//显示的问题
	private TextView questionView = null;
	//看答案按钮
	private Button answerButton = null;
	
	//记数器
	int counter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView runs in initLayoutForType; Android rejects feature
		// requests made after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra gives 1, so the quiz shown is rensheng02 with bindQuestion02. Types
		// above 14 or below 0 select no quiz.
		type = intent.getIntExtra("type", 1);
		title = intent.getStringExtra("title");
		
		initLayoutForType();
		// Called after initLayoutForType, so the activity it receives already holds the chosen
		// layout and its views.
		Utils.ceshiYuYanSwitch(this);
		//设置背景图片
		getWindow().setBackgroundDrawableResource ( R.drawable.xx );
		
    	// Last step of onCreate. It passes this class's fully qualified name along with the
    	// activity.
    	AdUtils.addZyyAdView(this.getClass().getName(), this);
	}
	
	/**
	 * Type n maps to layout rensheng(n+1) and bindQuestion(n+1): type 0 gives rensheng01 with
	 * bindQuestion01, and type 14 gives rensheng15 with bindQuestion15. Each layout must provide
	 * resultcontent, kandaan, timu, the com.galnovel.ad title id, qingai01RadioGroup and the
	 * eight radio ids read by the bind methods.
	 */
	private void initLayoutForType()
	{
		// Every case runs the same steps in one order: set the layout, look up the four views,
		// fill the title, then bind. The bind call must come last because it registers listeners
		// on answerButton, which is null until the lookup above it runs.
		switch(type)
		{
		case 0:
			setContentView(R.layout.rensheng01);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			// questionView is looked up here, but the bind methods write their answers only to
			// resultView.
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion01();
			break;
		case 1:
			setContentView(R.layout.rensheng02);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion02();
			break;
		case 2:
			setContentView(R.layout.rensheng03);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion03();
			break;
		case 3:
			setContentView(R.layout.rensheng04);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion04();
			break;
		case 4:
			setContentView(R.layout.rensheng05);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion05();
			break;
		case 5:
			setContentView(R.layout.rensheng06);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion06();
			break;
		case 6:
			setContentView(R.layout.rensheng07);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion07();
			break;
		case 7:
			setContentView(R.layout.rensheng08);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion08();
			break;
		case 8:
			setContentView(R.layout.rensheng09);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion09();
			break;
		case 9:
			setContentView(R.layout.rensheng10);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion10();
			break;
		case 10:
			setContentView(R.layout.rensheng11);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion11();
			break;
		case 11:
			setContentView(R.layout.rensheng12);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion12();
			break;
		case 12:
			setContentView(R.layout.rensheng13);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion13();
			break;
		case 13:
			setContentView(R.layout.rensheng14);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion14();
			break;
		case 14:
			setContentView(R.layout.rensheng15);
			resultView = (TextView)findViewById(R.id.resultcontent);
			answerButton = (Button)findViewById(R.id.kandaan);
			titleView = (TextView)findViewById(com.galnovel.ad.R.id.title);
			questionView = (TextView)findViewById(R.id.timu);
			titleView.setText(title);
			bindQuestion15();
			// A sixteenth quiz needs a case 15 here plus a bindQuestion16 built like the methods
			// below.
			break;
		}
		// Styling sits after the switch so all fifteen layouts share it. The null check covers an
		// unmapped type, where no button was looked up.
		if(answerButton != null)
		{
			answerButton.setBackgroundResource(R.drawable.ceshi_button_bg_not_round);
			// A bare number passed to setTextSize is in scaled pixels, so 18 follows the user's
			// font scale. 0xFFFFFFFF is opaque white in ARGB.
			answerButton.setTextSize(18);
			answerButton.setTextColor(0xFFFFFFFF);
		}
		// Reached only when no case set resultView, meaning a type outside 0..14 or a layout
		// without resultcontent. On the in-range path ceshiDaanYuyanSwitch is not called here;
		// each answer button switches the text it writes.
		if(resultView == null)
		{
			resultView = (TextView)findViewById(R.id.resultcontent);
			Utils.ceshiDaanYuyanSwitch(resultView);
		}
		
	}
	
	/**
	 * Binds the quiz of rensheng15 (type 14). The radio listener writes counter and the button
	 * listener reads it. The text shown is therefore for the option checked last before the click,
	 * or index 0 if none was ever checked, since counter starts at 0.
	 */
	private void bindQuestion15()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		// The ifs are not chained with else, but resource ids are distinct, so at most one
		// assignment runs. A checkedId matching none of the eight, such as -1 when the group is
		// cleared, leaves counter as it was.
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// counter only ever holds 0..7, so one of the eight cases always runs. Example:
				// checking chaomao sets counter to 5, and a click shows the case 5 text.
				switch(counter)
				{
				case 0:resultView.setText("姻缘运势：你们的感情会顺利发展，进展很快，最后会结成美好婚姻 ，希望你们能常常沟通，增进感情。");break;
				case 1:resultView.setText("姻缘运势：两个人能许出于家人世交，自幼互相有好感，除易于沟通，亦较易互相包容，对感情发展而言，有先天上的幸福。");break;
				case 2:resultView.setText("姻缘运势：因情窦初开而来的爱慕之情却种下难以追求结果的感情，此类情人只能达到苦倒于心中独自品味的境界，为爱求美好结 局不可得。");break;
				case 3:resultView.setText("姻缘运势：感情不错，彼此有好感，但因为自我意识过强，因此久而久之自会成怨偶。");break;
				case 4:resultView.setText("姻缘运势：如害怕招人闲言闲语而不敢付诸爱情实际行动。");break;
				case 5:resultView.setText("姻缘运势：吵吵闹闹是幸福，凳前客后则为苦，幸福的运势。");break;
				case 6:resultView.setText("姻缘运势：此类恋人时而打情骂俏、时而争吵相闹，对经济而言，彼此妒忌心过强、无话不争执、以致刻意比较财产。");break;
				case 7:resultView.setText("姻缘运势：此类情人平日很有情调，但常常身不由己为金钱所苦，因而夫妻关系不耐久。");break;
				}
				// Runs after setText on every click, so it receives the view holding the answer
				// just written, not the previous one.
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng14 (type 13). The id-to-index table is the same in all fifteen
	 * bind methods. Each rensheng layout must therefore use these eight radio ids, or an option's
	 * check never changes counter.
	 */
	private void bindQuestion14()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		// RadioGroup reports only changes, so tapping the option that is already checked does not
		// call this; counter keeps its value.
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: the user checks luobao, counter becomes 7 and the click shows the last
				// text. Pressing again without touching the radios shows the same text again.
				switch(counter)
				{
				case 0:resultView.setText("记忆力：你目前没有病，但是上了年纪的人，免不了有些小问题冒出来，像过食、过劳... 等。另外，也代表你有较强的意志。");break;
				case 1:resultView.setText("记忆力：你较喜欢旅游、旅行，这样才能舒缓环境造成的压力。或稍不顺利就容易气忿难消，沉迷影视节目，没有平时没事就外出走走的习惯，所以凡遇露营活动，也总是人家游山玩水时，你还在静坐沉思呢！");break;
				case 2:resultView.setText("记忆力：虽然一对男女到老都免不了会发生口角与争执，但是你们一般都能相互包容、体谅。");break;
				case 3:resultView.setText("记忆力：你认为目前如果没有工作、暂时的空虚，这并不是理想的状况，于是你抱怨忙碌、不堪其扰。这是你自己的问题，稍能自我控制一下，知道取舍，把不重要的事物往后延，行有余地，杂乱生活也可趋于单纯。");break;
				case 4:resultView.setText("记忆力：对某些人你实在厌恶他/她到了无法言喻的地步，连看他一眼都不可能，你实在是恨透了他，甚至于常在梦中无意识地将他/她痛骂到遍体鳞伤才过瘾，先反躬自省好吗？适妄改怨及你");break;
				case 5:resultView.setText("记忆力：尽管你害怕感冒，见了人就避他三分，深恐自己被传染，会影响到行动。");break;
				case 6:resultView.setText("记忆力：你曾因所做的次数过多而感到厌倦，过后又觉得太累了。你对公园或健身广场每次驻足停留的时间很短暂。不能有始有终地持续，这种现象说明你心情不佳，且不能过度安静幽居。");break;
				case 7:resultView.setText("记忆力：很多人警告你，少做一些不太理解的食物，你却置之不理。或因某种仪式的完成而发现某种美味佳肴，都是你感到莫名兴奋的时候，而将个人受制于饮食的难于克制忽略。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	


	/**
	 * Binds the quiz of rensheng13 (type 12). The answers open with one label for indices 0..5 and
	 * another for 6..7. Which group appears depends only on counter.
	 */
	private void bindQuestion13()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		// Every bind method uses the same qingai01RadioGroup id. setOnCheckedChangeListener
		// replaces any earlier listener, but each activity instance binds only one quiz.
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: checking feiguchuantiao sets counter to 2, and a click shows the case 2
				// text. With no option ever checked, the click shows case 0.
				switch(counter)
				{
				case 0:resultView.setText("会：你瞒着命运和宇宙把自己的生命力搬自然态的“阴”思维、情感，因为看到了“阳”的世界，常常在极短的时间内生发出极难消解的思想“恶魔”。");break;
				case 1:resultView.setText("会：真好，你已走出坏死思维的怪圈，摆脱了受胁迫的、受限制的、被动性的阴性活动。");break;
				case 2:resultView.setText("会：发现了这岌岌可危的生命力的真相，并且为自己找到了一些辩护的理由。辩护的理由虽然很可笑，但起的作用却十分显著：它使你灼热的生命力代代相传地代数列地增长。你说：我省了心。其实如果没有辩护理由，你立马就会成为一团冰柱！");break;
				case 3:resultView.setText("会：你知道自己的生命力，象所有独特生命个体的生命力一样，具有非凡的威力。不幸的是，你不会用它，或不敢用它为自己服务。");break;
				case 4:resultView.setText("会：你还没有真正参透世间真相，同时知道了，自己原本所从事的事情是不值得做的。");break;
				case 5:resultView.setText("会：你欣然地承认自己确实有些天赋，觉得自己在某几个方面有着独门本事。你认为自己为这个世界做了些有用的东西。");break;
				case 6:resultView.setText("没有：你没有做过一件对别人有帮助的事，因为你觉得这没有意义。你的一生中没有让人变得无比优秀的崇高目标，你认为自己是顽疾之人。");break;
				case 7:resultView.setText("没有：你不能接受人的平凡普通，你在孤独中闯荡，常常为考虑别人而给自己带来悲哀，常常自绝于苦海，不愿认清生活，你活在自己的世界里。");break;
				}
				// The same view is reused for every answer, so each call works on the text written
				// just above.
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	/**
	 * Binds the quiz of rensheng12 (type 11). Checking an option shows nothing by itself; text
	 * appears only when the answer button is pressed.
	 */
	private void bindQuestion12()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: hengguan gives 6 and the case 6 text, while zanguan gives 4 and the
				// case 4 text.
				switch(counter)
				{
				case 0:resultView.setText("会果敢开展业务其实你自己也知道这世界上没有快刀斩乱麻你对劳累的工作充满了兴趣。");break;
				case 1:resultView.setText("不会果敢开展业务对于未经谨慎观察和研究的工作有些害怕。");break;
				case 2:resultView.setText("该给予关心的事情不敢轻易出手自始至终包括明明知道该跨出一步却为了行事不会急躁恐乱步而故作姿态地退缩，将坚忍以对当成是一种策略。当然你也有令人尊敬的甚至令人佩服的决然定见的实行力。");break;
				case 3:resultView.setText("会果敢开展爱情而且也在对方的爱情上投入了相应的情感们有一定的爱恋冲动。");break;
				case 4:resultView.setText("不会果敢开展爱情你虽然有爱慕的人，但不会付之于行动。");break;
				case 5:resultView.setText("出外旅游，根本用不着考虑，马上去做或立刻就付之于行动，很少做万全的准备。");break;
				case 6:resultView.setText("不会作好完整的旅游计划对收集旅游方面的信息总有些懒洋洋提不起兴趣来如一旦决定出去旅游思考问题既不周密也不冷静。");break;
				case 7:resultView.setText("当机立断买彩票而且能抓住时机。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng11 (type 10). The anonymous listeners hold no state of their own.
	 * The index lives in the activity's counter field, which is how each sees what the other
	 * wrote.
	 */
	private void bindQuestion11()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: bigao sets counter to 3, so a click writes the case 3 text. Checking
				// dengjia and clicking again then writes case 1.
				switch(counter)
				{
				case 0:resultView.setText("活你对理想的力排风送到你的身上。");break;
				case 1:resultView.setText("瓶颈你利落的工作方式不够弹性的应变。");break;
				case 2:resultView.setText("决断喜欢单独作业，坚持完成沉稳，意志坚定。");break;
				case 3:resultView.setText("僵化坚信，毋庸置疑，良好的思考能力。");break;
				case 4:resultView.setText("短线操作，有了机会，不愿错过，且很能符合时代的步调。");break;
				case 5:resultView.setText("保守自认独具慧眼，不愿涉险以对新奇的事物自无兴致。");break;
				case 6:resultView.setText("热衷即为理想，呵护新生事物，耐得住寂寞。");break;
				case 7:resultView.setText("框架为自己设定喜欢的舞台，可自定方式，擅系假定情节。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	/**
	 * Binds the quiz of rensheng10 (type 9). To change one option's answer, edit the case whose
	 * number equals the index that option's id gets in the radio handler.
	 */
	private void bindQuestion10()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: jiehundui maps to 0 and shows the first text here; luobao maps to 7 and
				// shows the last.
				switch(counter)
				{
				case 0:resultView.setText("闲趣生活的空间很大，专业和业余爱好也各占全部业余生活的百分之五十。");break;
				case 1:resultView.setText("工作生活，喜欢忙碌，到假日会觉得无聊，经常会想些工作上的事。");break;
				case 2:resultView.setText("生活兴趣顺着自己的爱好去玩，新鲜事物吸引不了。");break;
				case 3:resultView.setText("单调让欢乐始终围绕自己的兴趣，只喜欢做自己擅长的事。");break;
				case 4:resultView.setText("无味以锻炼身体为准则，什么都不干也行。");break;
				case 5:resultView.setText("情调平时忙于工作或学业而忽略业余生活。");break;
				case 6:resultView.setText("真实想方设法地去寻找各种乐趣，尽情去玩。");break;
				case 7:resultView.setText("虚伪把所有假日都占满了，主要是为了排除无聊。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng09 (type 8). answerButton is used without a null check, so this
	 * depends on initLayoutForType having just looked it up.
	 */
	private void bindQuestion09()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: zanguan sets counter to 4 and the click writes case 4. Checking chaomao
				// afterwards and clicking writes case 5 over it.
				switch(counter)
				{
				case 0:resultView.setText("好你表达起来头头是道，喋喋不休。");break;
				case 1:resultView.setText("不好自我表现并非你的专长，固然你也善于表达，但不如别人透彻。");break;
				case 2:resultView.setText("写作不作逻辑梳理，拿起手既为文章，有力劲的孤傲性格。");break;
				case 3:resultView.setText("越老弥醇看似不堪，实本天成，典雅大气。");break;
				case 4:resultView.setText("各异顽皮中看似无心插柳，却有一番认真。");break;
				case 5:resultView.setText("错杂你的诉说一定是长篇大论，跌宕起伏，引人入胜。");break;
				case 6:resultView.setText("凝重俏皮点滴像跳动的音符，自在欢腾。");break;
				case 7:resultView.setText("稚嫩批评不留情面，太不重视自己的感受。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng08 (type 7). As in every bind method, the radio group is looked up
	 * by id and is not kept in a field.
	 */
	private void bindQuestion08()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: dengjia gives 1 and shows the second text. A click made before any
				// check shows case 0.
				switch(counter)
				{
				case 0:resultView.setText("清洁有空没空都要拖地板。");break;
				case 1:resultView.setText("不清洁已经不知道地板的颜色了。");break;
				case 2:resultView.setText("邋遢反正迟早都要滚翻滚滚，不如顺其自然。");break;
				case 3:resultView.setText("叛逆地板就是要给别人看的，不然胜似闲庭信步。");break;
				case 4:resultView.setText("戏眨家具的位置喜欢每个时期都来一个新花样。");break;
				case 5:resultView.setText("浪漫脚踩踩才有感觉。");break;
				case 6:resultView.setText("活泼你希望给所有人的印象是整洁慧的人。");break;
				case 7:resultView.setText("传统放点清新的花草，显得生活也富有生机勃勃。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng07 (type 6), with the same two-listener wiring as the other bind
	 * methods.
	 */
	private void bindQuestion07()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: feiguchuantiao gives 2 and the third text; hengguan gives 6 and the
				// seventh.
				switch(counter)
				{
				case 0:resultView.setText("君子对于色的渴望情不自禁");break;
				case 1:resultView.setText("柳下经受一点美色的诱惑并不过分");break;
				case 2:resultView.setText("痴情对异性的认识没有一点味道，生活无趣");break;
				case 3:resultView.setText("过路对异性没有一点的好奇心或欲望");break;
				case 4:resultView.setText("望梅当自己无进取之心，得过且过");break;
				case 5:resultView.setText("止渴略带智障或阴柔样子");break;
				case 6:resultView.setText("画饼二者兼备");break;
				case 7:resultView.setText("充饥专做女儿的梦");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	/**
	 * Binds the quiz of rensheng06 (type 5). Only the answer texts differ from the neighbouring
	 * bind methods; the option-to-index mapping is the same.
	 */
	private void bindQuestion06()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: checking bigao then pressing the answer button writes the case 3 text.
				switch(counter)
				{
				case 0:resultView.setText("朱砂痣珍藏放在心里头，不敢轻易亮出来 让记忆扛扛");break;
				case 1:resultView.setText("红玫瑰自以为是个百花丛中过，片叶不沾身的主");break;
				case 2:resultView.setText("白玫瑰抓住眼前的就是最好的，第一个或者是最后一个无所谓");break;
				case 3:resultView.setText("蒲公英即便是有那么一个人，也不敢太奢望，充其量也只能远离他");break;
				case 4:resultView.setText("萝卜青菜青春无敌，无论选择谁，都是聪明的");break;
				case 5:resultView.setText("地瓜名字虽猥琐，但骨子里透着个性");break;
				case 6:resultView.setText("玉米一旦决定了，一定会穷途末路不撞南墙不罢休");break;
				case 7:resultView.setText("大豆向往父母肯定的幸福，也许山水可以隔断，但心中会留有一片净土");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng05 (type 4), wired like the other bind methods.
	 */
	private void bindQuestion05()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: luobao gives counter 7 and the case 7 text. Switching to jiehundui
				// before the next click gives case 0.
				switch(counter)
				{
				case 0:resultView.setText("心型恭喜你，你是个淡定而安宁的人，能经受得住生命中的大悲大喜，享受着安静恬淡的自在。");break;
				case 1:resultView.setText("皇冠你是个有着些许高傲的人，但不一定是那种花瓶一样华而不实的人  有着高傲的态度也有高傲的本钱 赶快把钱包和优雅的礼服准备好，Ｔｉｆｆａｎｙ在等你。");break;
				case 2:resultView.setText("钻石你识人的水平超强，即使只有一次交往经验，也能老道地看透对方的身世背溅清晰的界限感和混合的正义感使你在面对感情问题的时候显得很睿智，但有时候现实太残忍，让你遍体鳞伤。");break;
				case 3:resultView.setText("红唇你的欲望很强烈，尤其是各种情欲。你骨子里是个性感的人，正在试图寻找宣泄口。");break;
				case 4:resultView.setText("铃铛都说你是两个性格，一时温柔得像水，一时又显得刁蛮难缠。实际上，这正体现了你丰富的多面的人格魅力。");break;
				case 5:resultView.setText("钟声你是个活泼可爱的人，开朗好动，很具有感染力。但有的时候你的表现欲过分强烈了，好强好胜。");break;
				case 6:resultView.setText("小伞看上去你没什么气势，但是却有着强烈的恋家情节。与其说你想有个依靠，倒不如说是为自己营造一个温暖的港湾。");break;
				case 7:resultView.setText("旗子隐秘、神秘是你的情感特性，不过你有一个缺点，就是对朋友太大意。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	
	
	/**
	 * Binds the quiz of rensheng04 (type 3), wired like the other bind methods.
	 */
	private void bindQuestion04()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: chaomao gives 5, so the click writes the case 5 text.
				switch(counter)
				{
				case 0:resultView.setText("冲动，你的血液里，流淌着太多的血性，你就是一个爷们！.");break;
				case 1:resultView.setText("谨慎，说实话，谁也不敢把你当朋友。");break;
				case 2:resultView.setText("虚荣，爱慕虚荣的典型。");break;
				case 3:resultView.setText("外向时刻充满了活力，不可抗！");break;
				case 4:resultView.setText("呆滞胆小怯懦，行动迟钝。");break;
				case 5:resultView.setText("坚持虽然对手很强，但你信心更足。");break;
				case 6:resultView.setText("封闭太内向太文弱了，给人以歹毒之感。");break;
				case 7:resultView.setText("巧滑滑到不能再滑，比鼻涕还滑。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	

	/**
	 * Binds the quiz of rensheng03 (type 2), wired like the other bind methods.
	 */
	private void bindQuestion03()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: zanguan sets counter to 4 and the click shows the case 4 text.
				switch(counter)
				{
				case 0:resultView.setText("真诚，看你眼睛清澈而单纯，就知道是个好孩子");break;
				case 1:resultView.setText("谨慎，真他妈帅！我最想泡你！");break;
				case 2:resultView.setText("虚荣，你要是和我断了，哼哼，我让你好看！");break;
				case 3:resultView.setText("开放，贱人啊！");break;
				case 4:resultView.setText("散漫，哎，来个好俊的哥们啊！咱睡一觉吧，哈哈哈哈哈哈");break;
				case 5:resultView.setText("冷漠，全是球人凶恶");break;
				case 6:resultView.setText("虚伪，全是戏子");break;
				case 7:resultView.setText("墨水，全是恶棍");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	/**
	 * Binds the quiz of rensheng02 (type 1), the one shown when the Intent carries no "type"
	 * extra.
	 */
	private void bindQuestion02()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: dengjia gives 1 and the case 1 text. With no option checked yet, case 0
				// is shown.
				switch(counter)
				{
				case 0:resultView.setText("真诚，你的天空从来都是明媚的，看不到沧海横流，看不到 乌云盖顶，也许你有过雷电交加，也许你有过 坎坷轻狂，但是你总能拨得云开见月明。");break;
				case 1:resultView.setText("谨慎，由于性格温和你能明确地保持你自己的立场和对方的缺点，不让自己盲目付出，相反你会用冷静退守好自己的芳心，深爱着他/她也会有个人性情尊严，你不是个没有主见的人！");break;
				case 2:resultView.setText("虚荣，女人，终身都无法明白到底什么是虚荣，所以爱虚荣是—种天性，只不过而家很这样赤裸裸表现出来便是了。");break;
				case 3:resultView.setText("开放，过于爱冒险也非好事，最重要还是得到终点，过程即使有多坎坷，圆满了相信最后会同甘共苦！");break;
				case 4:resultView.setText("散漫，精神上的止步不前换回痛苦和罪恶，而适时而动换来洒脱，其实境轻只得修炼。");break;
				case 5:resultView.setText("冷漠，这样很难好好经营感情，冷漠本身就是对方最大伤害，这样的人注定只能等个性温柔的对象！");break;
				case 6:resultView.setText("虚伪，常常给对方承诺改变冲突，的付。");break;
				case 7:resultView.setText("墨水，永远历历在目，有一天用诗里有两句：樱花空落梦寒凉。重温故事泪沾裳。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	

	/**
	 * Binds the quiz of rensheng01 (type 0). Its eight texts match bindQuestion02 word for word,
	 * but they are separate literals, so editing one method leaves the other unchanged.
	 */
	private void bindQuestion01()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.qingai01RadioGroup);
		radioGroup.setOnCheckedChangeListener( new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.jiehundui)counter = 0;
				if(checkedId == R.id.dengjia)counter = 1;
				if(checkedId == R.id.feiguchuantiao)counter = 2;
				if(checkedId == R.id.bigao)counter = 3;
				if(checkedId == R.id.zanguan)counter = 4;
				if(checkedId == R.id.chaomao)counter = 5;
				if(checkedId == R.id.hengguan)counter = 6;
				if(checkedId == R.id.luobao)counter = 7;
							
			}
		});
		
		answerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: hengguan gives 6, so the click writes the case 6 text.
				switch(counter)
				{
				case 0:resultView.setText("真诚，你的天空从来都是明媚的，看不到沧海横流，看不到 乌云盖顶，也许你有过雷电交加，也许你有过 坎坷轻狂，但是你总能拨得云开见月明。");break;
				case 1:resultView.setText("谨慎，由于性格温和你能明确地保持你自己的立场和对方的缺点，不让自己盲目付出，相反你会用冷静退守好自己的芳心，深爱着他/她也会有个人性情尊严，你不是个没有主见的人！");break;
				case 2:resultView.setText("虚荣，女人，终身都无法明白到底什么是虚荣，所以爱虚荣是—种天性，只不过而家很这样赤裸裸表现出来便是了。");break;
				case 3:resultView.setText("开放，过于爱冒险也非好事，最重要还是得到终点，过程即使有多坎坷，圆满了相信最后会同甘共苦！");break;
				case 4:resultView.setText("散漫，精神上的止步不前换回痛苦和罪恶，而适时而动换来洒脱，其实境轻只得修炼。");break;
				case 5:resultView.setText("冷漠，这样很难好好经营感情，冷漠本身就是对方最大伤害，这样的人注定只能等个性温柔的对象！");break;
				case 6:resultView.setText("虚伪，常常给对方承诺改变冲突，的付。");break;
				case 7:resultView.setText("墨水，永远历历在目，有一天用诗里有两句：樱花空落梦寒凉。重温故事泪沾裳。");break;
				}
				Utils.ceshiDaanYuyanSwitch(resultView);
							
			}
		});
				
		
	}
	

	
    /**
     * Superclass first, then PublicUtils.onPauseAction with this activity; onResume below keeps
     * the same order.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	PublicUtils.onPauseAction(this);
    }
    
    /**
     * Same order as onPause: superclass first, then PublicUtils.onResumeAction with this activity.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	PublicUtils.onResumeAction(this);
    }
    
	
}
