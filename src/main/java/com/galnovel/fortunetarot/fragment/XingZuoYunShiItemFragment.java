/*
 * Shows one period of a zodiac fortune (selected by type 0 to 5) from a YunShiEntity: up to ten
 * summary slots, a row of project items, and a list of content entries, each optionally clickable.
 * Data arrives through setArguments and views through onViewCreated; refreshViews runs from both
 * and quietly returns until the entity, the context and the content layout all exist, so the first
 * render happens whichever comes last. After a period is drawn its update flag is set, so later
 * calls skip it. Taps on tagged items go through the shared JumpClickListener, which opens a web
 * page or an activity named by the item.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;

/**
 * 星座-今日运势-明日运势-本周运势-本月运势-今年运势
 */
public class XingZuoYunShiItemFragment extends BaseFragment
{
	/**
	 * Set in onAttach; until then refreshViews does nothing.
	 */
	public Context context;

	/**
	 * Inflated once and reused across view recreations.
	 */
	public View rootView;

	public ScrollView scrollView;

	/**
	 * Period index: 0 getJinri, 1 getMingri, 2 getBenzhou, 3 getBenyue, 4 getNianyun, 5
	 * getNianlove; -1 only means scroll back to the top.
	 */
	public int type;

	public YunShiEntity entity = null;

	public LinearLayout contentLayout;

	/**
	 * One listener instance shared by every clickable item; it reads the ItemInfo from the clicked
	 * view's tag.
	 */
	public JumpClickListener clickListener = null;
	
	public LinearLayout specialInfoLayout;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Saved so refreshViews and the click handlers can inflate views and start activities.
		this.context = context;

		clickListener = new JumpClickListener();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Reusing the cached view keeps the rows already rendered, which matters because the
		// period's update flag stops them from being rebuilt.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_yunshi_xingzuo_item, container, false);
			System.out.println("@@@--->>onCreateView");
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A reused view may still belong to the old container; it must be detached first or adding
		// it to the new one throws.
		if (viewGroup != null)
		{
			viewGroup.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public BasePresenter createPresenter()
	{
		return null;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		specialInfoLayout = findView(view,R.id.specialinfo);
		contentLayout = findView(view, R.id.contentlayout);
		scrollView = findView(view, R.id.content_scroll);

		// Covers the case where setArguments ran before the views existed.
		refreshViews();
		
		System.out.println("@@@--->>onViewCreated");
	}
	
	@Override
	public void setArguments(Bundle args)
	{
		// args must be non-null; a missing "type" key reads as 0.
		type = args.getInt("type");
		
		// -1 carries no entity and leaves the current one in place; it only resets the scroll
		// position.
		if(type==-1)
		{
			if(scrollView!=null)
			{
				scrollView.smoothScrollTo(0, 0);
			}
		}
		else
		{
			entity = (YunShiEntity) args.getSerializable("yunshientity");

			System.out.println("@@@--->>setArguments>>"+ entity+">>"+context+">>"+contentLayout);
			
			// Renders at once if the views already exist; otherwise onViewCreated renders later.
			refreshViews();
		}
	}

	private void refreshViews()
	{
		try
		{
			// Any of these being null means the fragment is not ready yet; the other entry point
			// will call again.
			if (entity == null || context == null || contentLayout == null)
			{
				return;
			}
			
			LayoutInflater inflater = LayoutInflater.from(context);
			
			YunShiEntity.YunShi yunShi = null;
			
			if (type == 0) yunShi = entity.getJinri();
			else if (type == 1) yunShi = entity.getMingri();
			else if (type == 2) yunShi = entity.getBenzhou();
			else if (type == 3) yunShi = entity.getBenyue();
			else if (type == 4) yunShi = entity.getNianyun();
			else if (type == 5) yunShi = entity.getNianlove();
			
			// A period already rendered (isUpdate true) is skipped, so repeated setArguments calls
			// with the same entity cost nothing.
			if(yunShi!=null && !yunShi.isUpdate())
			{
				System.out.println("@@@--->>updateDate>>"+ yunShi.isUpdate());
				
				if (yunShi.getMainsitem() != null && yunShi.getMainsitem().size() > 0)
				{
					specialInfoLayout.setVisibility(View.VISIBLE);
					
					// Ten fixed slots in the layout. With 3 items, slots 0 to 2 are filled and
					// slots 3 to 9 hidden; items past the tenth are not shown.
					int[] layouts = new int[] { R.id.info01, R.id.info02, R.id.info03,
							R.id.info04, R.id.info05,
							R.id.info06, R.id.info07, R.id.info08,
							R.id.info09, R.id.info10 };
					
					for (int i = 0; i < layouts.length; i++)
					{
						int resId = layouts[i];
						View view = specialInfoLayout.findViewById(resId);
						
						if (i < yunShi.getMainsitem().size())
						{
							YunShiEntity.ItemInfo itemInfo = yunShi.getMainsitem().get(i);
							
							view.setVisibility(View.VISIBLE);
							
							CustomFontTextView titleText=((CustomFontTextView) view.findViewById(R.id.yunshiitem_title));
							
							titleText.setText(itemInfo.getTitle());
							
							TextView contentText = ((CustomFontTextView) view.findViewById(R.id.yunshiitem_content));
							View xingLayout = view.findViewById(R.id.xing_layout);
							
							// A star count of 1 to 5 replaces the text with stars; anything else,
							// including an unparsable value (-1), shows the content text instead.
							int xingFlag = parseStars(itemInfo.getXing());
							
							if (xingFlag > 0 && xingFlag <= 5)
							{
								contentText.setVisibility(View.GONE);
								xingLayout.setVisibility(View.VISIBLE);
								
								updateXing(xingLayout, itemInfo.getXing());
							}
							else
							{
								contentText.setVisibility(View.VISIBLE);
								xingLayout.setVisibility(View.GONE);
								
								contentText.setText(itemInfo.getContent());
							}
							
							if (StringUtils.isEmpty(itemInfo.getJumpurl()) == false)
							{
								if (clickListener != null)
								{
									view.setTag(itemInfo);
									view.setOnClickListener(clickListener);
								}
							}
						}
						else
						{
							view.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					// Without summary items the block stays visible only to host the project row,
					// and every slot is hidden.
					boolean hasProjects = yunShi.getProjectinfos() != null && yunShi.getProjectinfos().size() > 0;
					specialInfoLayout.setVisibility(hasProjects ? View.VISIBLE : View.GONE);
					int[] layouts = new int[] { R.id.info01, R.id.info02, R.id.info03,
							R.id.info04, R.id.info05,
							R.id.info06, R.id.info07, R.id.info08,
							R.id.info09, R.id.info10 };
					for (int resId : layouts)
					{
						specialInfoLayout.findViewById(resId).setVisibility(View.GONE);
					}
				}
				
				
				
				/// -----------project info-------------//
				View projectLayout = specialInfoLayout.findViewById(R.id.yunshi_project);
				if(yunShi.getProjectinfos()!=null && yunShi.getProjectinfos().size()>0)
				{
					projectLayout.setVisibility(View.VISIBLE);
					
					LinearLayout projectContentLayout = (LinearLayout)projectLayout.findViewById(R.id.yunshi_project_content);
					// Cleared first so a second render does not append duplicates.
					projectContentLayout.removeAllViews();
					
					for(int i=0;i<yunShi.getProjectinfos().size();i++)
					{
						YunShiEntity.ItemInfo itemInfo = yunShi.getProjectinfos().get(i);
						
						View itemView = inflater.inflate(R.layout.layout_yunshi_project_item,null);
						ImageView imageView = (ImageView)itemView.findViewById(R.id.project_image);
						// The item's content field is used as the image address, with the default
						// icon as placeholder and error image.
						PublicUtils.setImage(getActivity(),imageView, itemInfo.getContent(),R.mipmap.yunshi_default_icon,R.mipmap.yunshi_default_icon);
						
						CustomFontTextView projectName = (CustomFontTextView)itemView.findViewById(R.id.project_name);
						projectName.setText(itemInfo.getTitle());
						
						if(!StringUtils.isEmpty(itemInfo.getJumpurl()) && clickListener!=null)
						{
							itemView.setTag(itemInfo);
							itemView.setOnClickListener(clickListener);
						}
						
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						// Equal weights split the row evenly among however many project items
						// there are.
						layoutParams.weight = 1.0f;
						
						projectContentLayout.addView(itemView,layoutParams);
					}
				}
				else
				{
					projectLayout.setVisibility(View.GONE);
				}
				
				/// -----------content info--------------//
				ArrayList<YunShiEntity.ItemInfo> documentsinfos = null;
				if (yunShi != null)
				{
					documentsinfos = yunShi.getSoninfos();
				}
				
				// Old entries are removed before rebuilding the list.
				contentLayout.removeAllViews();
	
				for (int i = 0; documentsinfos != null && i < documentsinfos.size(); i++)
				{
					YunShiEntity.ItemInfo doc = documentsinfos.get(i);
	
					int xingFlag = parseStars(doc.getXing());
					
					View contentView = inflater.inflate(R.layout.layout_yunshi_content, null);
					// -2 marks the blessing ("qifu") entry, which uses its own layout
					if (xingFlag == -2)
					{
						// The first inflated view is discarded and replaced; this layout has no
						// star area, which is why stars are skipped below for -2.
						contentView = inflater.inflate(R.layout.layout_yunshi_content_qifu, null);
						findView(contentView, R.id.qifu_img).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								gotoQiFu();
							}
						});
					}
	
					TextView titleText = (CustomFontTextView) findView(contentView, R.id.content_title);
					TextView contentText = (CustomFontTextView) findView(contentView, R.id.content_content);
					
					titleText.setText(doc.getTitle());
					contentText.setText(doc.getContent());
					
					// The last entry hides its divider; INVISIBLE keeps its space, so the height
					// stays the same.
					if (i == documentsinfos.size() - 1)
					{
						View line = findView(contentView, R.id.content_line);
						line.setVisibility(View.INVISIBLE);
					}
	
					if (xingFlag != -2)
					{
						View xingLayout = findView(contentView, R.id.xing_layout);
						updateXing(xingLayout, doc.getXing());
					}
					
					contentLayout.addView(contentView);
					
					if(StringUtils.isEmpty(doc.getJumpurl()) == false)
					{	
						if(clickListener!=null)
						{
							contentView.setTag(doc);
							contentView.setOnClickListener(clickListener);
						}
					}
					
					
					ImageView priximgView = (ImageView)findView(contentView, R.id.content_priximg);
					// Only the exact string "no" hides the prefix image; any other value, even
					// null or empty, is passed to the image loader.
					if("no".equals(doc.getExtrainfo01())==false)
					{
						priximgView.setVisibility(View.VISIBLE);
						PublicUtils.setImage(getActivity(), priximgView, doc.getExtrainfo01(),R.mipmap.yunshi_cprix_icon);
					}
					else
					{
						priximgView.setVisibility(View.GONE);
					}
					
					
					ImageView imgView = (ImageView)findView(contentView, R.id.content_img);
					if(StringUtils.isEmpty(doc.getExtrainfo02())==true)
					{
						imgView.setVisibility(View.GONE);
					}
					else
					{
						imgView.setVisibility(View.VISIBLE);
						PublicUtils.setImage(getActivity(), imgView, doc.getExtrainfo02());		
					}
				}
				
				// Marks the period as drawn, so the check above skips it on later calls.
				yunShi.setUpdate(true);
				
				if(scrollView!=null)
				{
					scrollView.smoothScrollTo(0, 0);
				}
			}
		} catch (Exception e)
		{
			// Any exception or error while rendering is printed and swallowed, leaving the view
			// partly drawn.
			e.printStackTrace();
		} catch (Error error)
		{
			error.printStackTrace();
		}
	}

	public void gotoQiFu()
	{
		// Stops here when LoginUtils.checkLogined returns false.
		if (com.galnovel.login.utils.LoginUtils.checkLogined(getActivity()) == false)
		{
			return;
		}
	
		// Opens WebAcvitity with a fixed page and a fixed string of display options.
		Intent intent = new Intent(context, WebAcvitity.class);
		intent.putExtra("weburl_tag", "http://www.tarot.example/webpage_jumper.php?type=47");
		intent.putExtra("extra_info_tag", "type=56&isfullscreen=1&isusecache=1&isforcewebbrowser=0&isbackclose=1&ismoveclose=1&actiontype=1");
		context.startActivity(intent);
	}

	/**
	 * Fills the first n star images for a count n from 1 to 5; the images after them keep whatever
	 * background they already have. Since findViewById also matches the view itself, layout may be
	 * the star container or a parent of it.
	 */
	public void updateXing(View layout, String strXing)
	{
		int xing = parseStars(strXing);

		View xingLayout = layout.findViewById(R.id.xing_layout);
		if (xing > 0 && xing <= 5)
		{
			xingLayout.setVisibility(View.VISIBLE);

			ImageView xing01 = (ImageView) xingLayout.findViewById(R.id.xing01);
			ImageView xing02 = (ImageView) xingLayout.findViewById(R.id.xing02);
			ImageView xing03 = (ImageView) xingLayout.findViewById(R.id.xing03);
			ImageView xing04 = (ImageView) xingLayout.findViewById(R.id.xing04);
			ImageView xing05 = (ImageView) xingLayout.findViewById(R.id.xing05);

			if (xing == 1)
			{
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
			}
			else if (xing == 2)
			{
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
			}
			else if (xing == 3)
			{
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
			}
			else if (xing == 4)
			{
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
				xing04.setBackgroundResource(R.mipmap.yunshi_xing);
			}
			else if (xing == 5)
			{
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
				xing04.setBackgroundResource(R.mipmap.yunshi_xing);
				xing05.setBackgroundResource(R.mipmap.yunshi_xing);
			}
		}
		else
		{
			// Out-of-range counts hide the stars but keep their space.
			xingLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the integer value, or -1 when the text cannot be parsed, for example null or empty;
	 * "3" gives 3 and "-2" gives -2.
	 */
	private int parseStars(String xingStr)
	{
		int xing = -1;
		try
		{
			xing = Integer.parseInt(xingStr);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return xing;
	}
	
	public class JumpClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			YunShiEntity.ItemInfo docinfo = (YunShiEntity.ItemInfo)view.getTag();
			if(docinfo!=null && StringUtils.isEmpty(docinfo.getJumpurl()) == false)
			{	
				// Items whose star value is "-2" require a login before jumping, as gotoQiFu does.
				if("-2".equals(docinfo.getXing()))
				{
					if (com.galnovel.login.utils.LoginUtils.checkLogined(getActivity()) == false)
					{
						return;
					}
				}
				
				// An address starting with "http" opens in WebAcvitity; anything else is treated
				// as a fully qualified activity class name.
				if(docinfo.getJumpurl().startsWith("http"))
				{
					Intent intent = new Intent(context, WebAcvitity.class);
					intent.putExtra("weburl_tag",docinfo.getJumpurl());
					// The extra's key comes from getExtrainfo03 and its value from getExtrainfo04.
					intent.putExtra(docinfo.getExtrainfo03(),docinfo.getExtrainfo04());
					context.startActivity(intent);
				}
				else
				{
					try
					{
						Intent intent = new Intent();
						// Class.forName throws when the name matches no class; the catch below
						// prints it and the tap does nothing.
						intent.setClass(context,Class.forName(docinfo.getJumpurl()));
						intent.putExtra(docinfo.getExtrainfo03(), docinfo.getExtrainfo04());
						context.startActivity(intent);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}
}
