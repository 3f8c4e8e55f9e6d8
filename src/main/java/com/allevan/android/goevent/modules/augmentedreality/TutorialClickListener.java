/*
 * Click handler for ARFragment's tutorial button. It shows the AR tutorial over the activity's
 * decor view for the current screen orientation.
 */
package com.allevan.android.goevent.modules.augmentedreality;

import android.view.View;

import com.allevan.android.goevent.goframework.managers.TutorialManager;
import com.allevan.android.goevent.goframework.managers.TutorialType;

final class TutorialClickListener implements View.OnClickListener {
		private ARFragment fragment;
		
		TutorialClickListener(final ARFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public final void onClick(final View view) {
			// Unlike the automatic call in onCreateView, this call passes an extra true argument.
			TutorialManager.getInstance(this.fragment.getActivity()).showTutorial(	this.fragment.getActivity().getLayoutInflater(), 
																					TutorialType.AR, 
																					this.fragment.getActivity().getWindow().getDecorView(), 
																					this.fragment.getResources().getConfiguration().orientation, 
																					true);
		}
	}
