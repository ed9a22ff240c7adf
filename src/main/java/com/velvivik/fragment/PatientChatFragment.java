/*
 * Displays a chat list filled with fixed sample messages. Once the view exists, fifteen message
 * models are built and handed to PatientChatMessageAdapter.
 */
package com.velvivik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvivik.R;
import com.velvivik.adapter.PatientChatMessageAdapter;
import com.velvivik.bean.PatientChatMessageModel;

import java.util.ArrayList;
import java.util.List;

public class PatientChatFragment extends BaseFragment {
	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_patient_chat, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViewById here is the inherited helper, called only after super.onViewCreated.
		mListView = (ListView) findViewById(R.id.list);

		List<PatientChatMessageModel> test = new ArrayList<PatientChatMessageModel>();
		for (int i = 0; i < 15; i++) {
			PatientChatMessageModel chatMessageModel = new PatientChatMessageModel();
			chatMessageModel.setContent("这是聊天内容适当放松放松放松放松放松房贷"+i);
			// Every third message (indexes 0, 3, 6, 9 and 12) is marked as sent by the local user
			// with send flag 0. The other ten come from the other party with flag 1.
			if (i%3==0) {
				chatMessageModel.setFrom("我");
				chatMessageModel.setSendFlag(0);
				chatMessageModel.setTo("王小明");
			} else {
				chatMessageModel.setFrom("王小明");
				chatMessageModel.setSendFlag(1);
				chatMessageModel.setTo("我");
			}

			test.add(chatMessageModel);
		}

		mListView.setAdapter(new PatientChatMessageAdapter(getActivity(), test));
	}
}
