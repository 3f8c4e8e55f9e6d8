/*
 * List adapter behind the share dialog. Its constructor copies the targets added to the dialog,
 * then asks the package manager for activities that handle the share intent. Those activities are
 * sorted by label, filtered by package name and appended. getView draws each target into a
 * recycled go_share_item row.
 */
package com.allevan.android.goevent.goframework.share;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevan.android.linkopingstadsfest.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ShareTargetAdapter extends BaseAdapter {
	
	private ShareDialog shareDialog;
	private List<ShareTarget> targets;
	
	public ShareTargetAdapter(ShareDialog shareDialog) {
		super();
		targets = new ArrayList<ShareTarget>();
		
		this.shareDialog = shareDialog;
		// Added targets come first and are never filtered. The adapter copies them once, which is
		// why ShareDialog stops accepting targets and filters after the adapter exists.
		if (shareDialog.targets != null) {
			for (ShareTarget t : shareDialog.targets)
				targets.add(t);
		}
		
		PackageManager pm = shareDialog.context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the results to activities that accept the default category,
		// which are the ones an implicit startActivity can reach.
		List<ResolveInfo> activities = pm.queryIntentActivities(shareDialog.intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		// Sort labels to ensure the right order
		if(activities != null && activities.size() > 1) Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
		
		for(ResolveInfo resolve : activities) {
			String packageName = resolve.activityInfo.packageName;
			
			// Verify if targets are valid regarding filters, if any is declared.
			boolean shouldAddTarget = true;
			// Without a filter, every resolved activity becomes a target; with one, only the
			// packages it accepts do.
			if (shareDialog.filter != null)
				shouldAddTarget = shareDialog.filter.accepts(packageName);
			
			if (shouldAddTarget) {
				ShareTargetBuilder builder = new ShareTargetBuilder();
				
				builder.setName(resolve.loadLabel(pm));
				builder.setIcon(resolve.loadIcon(pm));
				// The target later sends the share intent explicitly to this package and activity
				// class.
				builder.setLaunchComponent(packageName, resolve.activityInfo.name);
				
				targets.add(builder.build());
			}
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShareItemViewHolder holder = null;
		
		// A new row is inflated only when there is no view to recycle; recycled rows carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(shareDialog.context).inflate(R.layout.go_share_item, null);
			holder = new ShareItemViewHolder();
			
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ShareItemViewHolder) convertView.getTag();
		}
		
		ShareTarget target = getTarget(position);
		
		holder.titleView.setText(target.name);
		
		// The subtitle view is hidden when the subtitle is empty, so such rows shrink to the
		// title.
		if (!TextUtils.isEmpty(target.subtitle)) {
			holder.subtitleView.setText(target.subtitle);
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}
		
		holder.iconView.setImageDrawable(target.icon);
		
		return convertView;
	}
	@Override
	public final int getCount() {
		return targets.size();
	}

	public final ShareTarget getTarget(int position) {
		return targets.get(position);
	}
	
	@Override
	public final Object getItem(int position) {
		return getTarget(position);
	}

	/**
	 * Positions serve as ids, so ids are not stable when the adapter is rebuilt.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}
}
