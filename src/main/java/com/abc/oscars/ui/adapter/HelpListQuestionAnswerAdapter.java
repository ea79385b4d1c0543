/*
 * Feeds help question-and-answer pairs to a list view, one row per bean, filling a question and an
 * answer text view from it. The list given to the constructor is kept by reference and read by
 * getCount, getItem and getView, so it must not be null. Changes made to it appear only after the
 * list view redraws. Row colors depend on the isTabletLayout boolean resource.
 */
package com.abc.oscars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.oscars.R;
import com.abc.oscars.data.bean.HelpQuestionAnswerBean;
import com.abc.oscars.utils.Utils;

import java.util.List;

public class HelpListQuestionAnswerAdapter extends BaseAdapter {
	List<HelpQuestionAnswerBean> list;
	LayoutInflater inflator;
	Context context;
	public HelpListQuestionAnswerAdapter(Context cntx,
			List<HelpQuestionAnswerBean> contentlist) {

		list = contentlist;
		context = cntx;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		Holder holder;
		View view = convertView;
		// A recycled row already carries its Holder as its tag; only a newly inflated row gets a
		// fresh, empty one.
		if (convertView == null) {
			view = inflator.inflate(R.layout.help_list_question_answer_item, null, false);
			holder = new Holder();
			view.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		
		
		// The lookups run on every call, for new and recycled rows alike, so the holder always
		// points at the views of the row being returned.
		holder.textQuestion = (TextView) view.findViewById(R.id.itemQuestion);
		holder.textAnswer = (TextView) view.findViewById(R.id.itemAnswer);
		HelpQuestionAnswerBean bean = list.get(pos);
		
		// Tablet rows show the question in the yellowish color and the answer in white; other
		// layouts swap the two colors. Both branches set every color, font and text, so a recycled
		// row carries nothing over from its previous item.
		if((context.getResources().getBoolean(R.bool.isTabletLayout))){
			holder.textQuestion.setTextColor(context.getResources().getColor(R.color.oscar_yellowish_efe0b6));
			holder.textQuestion.setTypeface(Utils.getNeutraface2Text_Bold());
			holder.textQuestion.setText(bean.getQuestion());
			
			holder.textAnswer.setTextColor(context.getResources().getColor(R.color.oscar_white));
			holder.textAnswer.setTypeface(Utils.getNeutraface2Text_Book());
			holder.textAnswer.setText(bean.getAnswer());
		}
		else{
			holder.textQuestion.setTextColor(context.getResources().getColor(R.color.oscar_white));
			holder.textQuestion.setTypeface(Utils.getNeutraface2Text_Bold());
			holder.textQuestion.setText(bean.getQuestion());
			
			holder.textAnswer.setTextColor(context.getResources().getColor(R.color.oscar_yellowish_efe0b6));
			holder.textAnswer.setTypeface(Utils.getNeutraface2Text_Book());
			holder.textAnswer.setText(bean.getAnswer());
		}
		
		
		return view;
	}

	public class Holder {
		TextView textQuestion;
		TextView textAnswer;
	}

}
