/*
 * Binds each hive in a list to a card in a RecyclerView and connects the card's controls to
 * actions on that hive. onBindViewHolder fills a HiveViewHolder from the hive at the holder's
 * current adapter position. It then sets up three controls: an options popup menu, a strength
 * popup and a flags popup menu. It also builds a nested horizontal adapter for the last visit's
 * statuses, a queen image, a central chart view, and a click that opens HiveDetailsActivity. Edits
 * go through HiveUtils or ApiaryViewModel and are followed by notifyItemChanged so the card
 * rebinds. The hives list is held by reference, so setHivesList and notifyHiveMadeAvailable change
 * what later binds and clicks read.
 */
package com.norvevia.beenary.napiary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevia.beenary.HiveUtils;
import com.norvevia.beenary.R;
import com.norvevia.beenary.apiary.MiniHiveView;
import com.norvevia.beenary.hivedetails.HiveDetailsActivity;
import com.norvevia.beenary.model.Hive;
import com.norvevia.beenary.model.HiveVisit;
import com.norvevia.beenary.napiary.centralview.CentralViewProviderFactory;
import com.norvevia.beenary.napiary.dialogs.AdaptiveAddEditHiveDialog;
import com.norvevia.beenary.napiary.dialogs.RemoveHiveDialog;
import com.norvevia.beenary.napiary.model.ApiaryViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class HivesListAdapter extends RecyclerView.Adapter<HivesListAdapter.HiveViewHolder> {

	private static final String TAG = HivesListAdapter.class.getCanonicalName();
	/**
	 * Backing list, kept by reference to the caller's list; setHivesList clears and refills this
	 * same object, while notifyHiveMadeAvailable swaps in another one.
	 */
	private List<Hive> hives;
	Activity activity;
	private ApiaryViewModel apiaryViewModel;
	/**
	 * MAC strings collected by notifyHiveMadeAvailable, one entry per call, duplicates included.
	 */
	private List<String> availableMACs = new LinkedList<>();
	private ApiaryFragment apiaryFragment;

	/**
	 * The list passed here becomes the backing list without a copy, so a later setHivesList call
	 * clears it in place.
	 */
	public HivesListAdapter(ApiaryFragment apiaryFragment, Activity activity, List<Hive> hivesList, ApiaryViewModel apiaryViewModel) {
		this.hives = hivesList;
		this.activity = activity;
		this.apiaryViewModel = apiaryViewModel;
		this.apiaryFragment = apiaryFragment;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Callback for taps on a card's image, hive number and visit days, each receiving an adapter
	 * position.
	 */
	public interface RecyclerCardCallback {
		void onItemImageClick(int position);
		void onHiveNumberClick(int position);
		void onVisitDaysClick(int position);
	}
	
	@Override
	public HiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false so the RecyclerView attaches the view itself while the
		// parent's layout params still apply.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hive_item, parent, false);
		return new HiveViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final HiveViewHolder holder, int position) {
        // The holder's adapter position, rather than the position argument, selects the hive; the
        // hive is stored on the holder so the listeners below read it when clicked.
        holder.hive = hives.get(holder.getAdapterPosition());
        // The card shows the hive's id as its number.
        holder.hiveNumber.setText(String.valueOf(holder.hive.id));

		// Options menu: the fixed actions from hive_options_menu plus one toggle entry per simple
		// group.
		holder.imgHiveOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(HivesListAdapter.this.activity, holder.imgHiveOptions);

				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.hive_options_menu, popupMenu.getMenu());

				// Force the popup menu to show icons through its hidden helper
				try {
					// PopupMenu keeps its helper in the field named mPopup. The loop finds that
					// field, opens it with setAccessible, and calls setForceShowIcon(true) on the
					// helper. Any failure is logged and the menu still shows, only without forced
					// icons.
					Field[] fields = popupMenu.getClass().getDeclaredFields();
					for (Field field : fields) {
						if ("mPopup".equals(field.getName())) {
							field.setAccessible(true);
							Object menuPopupHelper = field.get(popupMenu);
							Class<?> classPopupHelper = Class.forName(menuPopupHelper
									.getClass().getName());
							Method setForceIcons = classPopupHelper.getMethod(
									"setForceShowIcon", boolean.class);
							setForceIcons.invoke(menuPopupHelper, true);
							break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Error creating hive flags pop up menu", e);
				}

				// The group list is read once when the menu opens; the click handler below indexes
				// into this same list.
				final List<HivesGroup> hivesGroups = HivesListAdapter.this.apiaryViewModel.getCurrentHiveGroups().getValue();
				// i counts every group, simple or not, so an item's id equals its group's index in
				// hivesGroups; e.g. with groups [simple A, other B, simple C], C gets id 2 and B
				// gets no item.
				int i = 0;
				for (HivesGroup hivesGroup : hivesGroups) {
					if (hivesGroup.getType() == HivesGroup.HIVE_GROUP_TYPE.SIMPLE_GROUP) {
						// Group id, item id and order all come from i; order i + 10 sorts these
						// entries after items with lower order values.
						final MenuItem menuItem = popupMenu.getMenu().add(i, i, i + 10, hivesGroup.getName());
						// The icon shows what a tap will do: remove when the hive's id is already
						// in the group, add otherwise.
						if (((SimpleHivesGroup)hivesGroup).hivesIds.contains(holder.hive.id)) {
							menuItem.setIcon(R.drawable.ic_remove_circle_outline_black_24dp);
						} else {
							menuItem.setIcon(R.drawable.ic_add_circle_outline_black_24dp);
						}
					}
					i++;
				}
				popupMenu.show();

				// Dispatch is by item id: the fixed menu ids reach the named cases, and group
				// entries fall through to default.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.action_delete_hive:
								// The delete and edit dialogs get the hive's id, read at click
								// time from the holder's current adapter position.
								DialogFragment dialog = RemoveHiveDialog.newInstance(HivesListAdapter.this.hives.get(holder.getAdapterPosition()).id);
								dialog.show(HivesListAdapter.this.activity.getFragmentManager(), "remove hive");
								break;
							case R.id.action_edit_hive:
								DialogFragment addEditHivesDialog = AdaptiveAddEditHiveDialog.newInstance(HivesListAdapter.this.hives.get(holder.getAdapterPosition()).id);
								addEditHivesDialog.show(HivesListAdapter.this.activity.getFragmentManager(), "edit hive");
								break;
							case R.id.action_manual_weight:
								// The picker starts at the first visit, in list order, whose
								// manualWeight is above 0, since a weight of 0 leaves
								// initialWeight at 0f and keeps the search open. E.g. weights [-1,
								// 0, 12.5, 14] give 12.5; with no positive weight it stays 0.
								float initialWeight = 0f;
								List<HiveVisit> visits = holder.hive.visits;
								for (HiveVisit visit: visits) {
									if (visit.manualWeight >= 0 && initialWeight == 0f) {
										initialWeight = visit.manualWeight;
									}
								}
								// The picked value is written through HiveUtils.updateManualWeigth
								// and the card is rebound so its views reflect it.
								HiveUtils.showDecimalPopup(HivesListAdapter.this.activity, holder.hiveView, 200, 1, initialWeight,
										new HiveUtils.DecimalPickerCallback() {
											@Override
											public void execute(float value) {
												HiveUtils.updateManualWeigth(holder.hive, value);
												HivesListAdapter.this.notifyItemChanged(holder.getAdapterPosition());
											}
										});
								break;
							default:
								// Group items use the group's index as their id
								if (((SimpleHivesGroup)hivesGroups.get(item.getItemId())).hivesIds.contains(holder.hive.id)) {
									// Membership is checked again at click time against the
									// group's current ids, so the toggle follows the data rather
									// than the icon that was shown.
									HivesListAdapter.this.apiaryViewModel.removeHiveFromGroup(holder.hive, hivesGroups.get(item.getItemId()));
								} else {
									HivesListAdapter.this.apiaryViewModel.addHiveToGroup(holder.hive, hivesGroups.get(item.getItemId()));
								}
								break;
						}
						// Returns false for every item, so this listener reports the click as not
						// handled.
						return false;
					}
				});
			}
		});

		// Strength popup: a SeekBar whose value labels itself and, on OK, is saved as the hive's
		// strength.
		holder.imgHiveStrength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) HivesListAdapter.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// inflate the custom popup layout
				@SuppressLint("InflateParams")
				final View inflatedView = inflater.inflate(R.layout.strength_popup_view, null, false);
				// WRAP_CONTENT in both directions sizes the window to the inflated layout.
				final PopupWindow strengthPopupWindow = new PopupWindow(inflatedView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				final TextView strengthAsText = inflatedView.findViewById(R.id.strengthAsString);
				final SeekBar strengthSeekBar = inflatedView.findViewById(R.id.strengthSeekBar);

				strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Label and size follow the bar: the size is 15 + progress * 2 scaled
						// pixels, so progress 5 gives 25 and 10 gives 35.
						strengthAsText.setText(getStringResourceForHiveStrength(progress));
						strengthAsText.setTextSize(15 + progress * 2);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});

				// No last visit, or a stored strength of 0 or less, counts as unset and starts the
				// bar at 5.
				if (holder.hive.getLastVisit() != null && holder.hive.getLastVisit().strength > 0) {
					strengthSeekBar.setProgress(holder.hive.getLastVisit().strength);
				} else {
					strengthSeekBar.setProgress(5);
				}
				// Set directly because onProgressChanged only runs when setProgress changes the
				// value, which it may not if the bar already held that value.
				strengthAsText.setText(getStringResourceForHiveStrength(strengthSeekBar.getProgress()));
				strengthAsText.setTextSize(15 + (strengthSeekBar.getProgress()) * 2);

				Button btnOk = inflatedView.findViewById(R.id.txtOk);
				btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Saves the bar's value, rebinds this card so its views reflect the
						// change, then closes the window.
						HiveUtils.updateStrength(holder.hive, strengthSeekBar.getProgress());
						notifyItemChanged(holder.getAdapterPosition());
						strengthPopupWindow.dismiss();
					}
				});
				Button btnCancel = inflatedView.findViewById(R.id.txtCancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						strengthPopupWindow.dismiss();
					}
				});

				// The white ColorDrawable set below replaces this background. With outside touch
				// and focus enabled, a tap outside the window or the back key closes it.
				strengthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				strengthPopupWindow.setElevation(10.0f);

				strengthPopupWindow.setOutsideTouchable(true);
				strengthPopupWindow.setFocusable(true);
				strengthPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

				// Centered in the window that holds the strength icon, with no offset.
				strengthPopupWindow.showAtLocation(holder.imgHiveStrength, Gravity.CENTER, 0, 0);
			}
		});

		// Flags menu: one entry per general status, with an icon showing whether the latest visit
		// already has that status.
		holder.imgFlags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(HivesListAdapter.this.activity, holder.imgFlags);

				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.flags_menu, popupMenu.getMenu());

				// The same mPopup reflection as in the options menu; here a failure prints the
				// stack trace instead of logging it.
				try {
					Field[] fields = popupMenu.getClass().getDeclaredFields();
					for (Field field : fields) {
						if ("mPopup".equals(field.getName())) {
							field.setAccessible(true);
							Object menuPopupHelper = field.get(popupMenu);
							Class<?> classPopupHelper = Class.forName(menuPopupHelper
									.getClass().getName());
							Method setForceIcons = classPopupHelper.getMethod(
									"setForceShowIcon", boolean.class);
							setForceIcons.invoke(menuPopupHelper, true);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				//Test if a flag is already present and show the inverted icon
				HiveVisit latest = holder.hive.getLastVisit();
				// Without a last visit the icons from flags_menu stay as inflated. Otherwise each
				// status present gets its deselectat or deselectare icon, and each absent one gets
				// its plain icon.
				if (latest != null) {
					popupMenu.getMenu().findItem(R.id.action_flags_necesita_recoltare)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.NECESITA_RECOLTARE) ? R.drawable.ic_necesita_recoltare_deselectat : R.drawable.ic_necesita_recoltare);
					popupMenu.getMenu().findItem(R.id.action_flags_are_botci)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.ARE_BOTCI) ? R.drawable.ic_are_botci_deselectat : R.drawable.ic_are_botci);
					popupMenu.getMenu().findItem(R.id.action_flags_fara_matca)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA) ? R.drawable.ic_fara_matca_deselectat : R.drawable.ic_fara_matca);
					popupMenu.getMenu().findItem(R.id.action_flags_matca_virgina)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.MATCA_VIRGINA) ? R.drawable.ic_matca_virgina_deselectat : R.drawable.ic_matca_virgina);
					popupMenu.getMenu().findItem(R.id.action_flags_matca_neperformanta)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.MATCA_NEPERFORMANTA) ? R.drawable.ic_matca_neperformanta_deselectare : R.drawable.ic_matca_neperformanta);
					popupMenu.getMenu().findItem(R.id.action_flags_bezmeticit)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.BEZMETICIT) ? R.drawable.ic_bezmeticit_deselectat : R.drawable.ic_bezmeticit);
					popupMenu.getMenu().findItem(R.id.action_flags_necesita_puiet)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.NECESITA_PUIET) ? R.drawable.ic_necesita_puiet_deselectat : R.drawable.ic_necesita_puiet);
					popupMenu.getMenu().findItem(R.id.action_flags_poate_dona_puiet)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.POATE_DONA_PUIET) ? R.drawable.ic_poate_dona_puiet_deselectat : R.drawable.ic_poate_dona_puiet);
					popupMenu.getMenu().findItem(R.id.action_flags_necesita_hrana)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.NECESITA_HRANA) ? R.drawable.ic_necesita_hrana_deselectat : R.drawable.ic_necesita_hrana);
					popupMenu.getMenu().findItem(R.id.action_flags_necesita_tratament)
							.setIcon(latest.generalStatuses.contains(HiveVisit.GENERAL_STATUS_TYPE.NECESITA_TRATAMENT) ? R.drawable.ic_necesita_tratament_deselectat : R.drawable.ic_necesita_tratament);
				}

				popupMenu.show();

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Each flag item passes its matching status to
						// HiveUtils.updateGeneralStatus; an id matching no case changes nothing.
						switch (item.getItemId()) {
							case R.id.action_flags_necesita_recoltare:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_RECOLTARE);
								break;
							case R.id.action_flags_are_botci:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.ARE_BOTCI);
								break;
							case R.id.action_flags_fara_matca:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.FARA_MATCA);
								break;
							case R.id.action_flags_matca_virgina:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.MATCA_VIRGINA);
								break;
							case R.id.action_flags_matca_neperformanta:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.MATCA_NEPERFORMANTA);
								break;
							case R.id.action_flags_bezmeticit:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.BEZMETICIT);
								break;
							case R.id.action_flags_poate_dona_puiet:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.POATE_DONA_PUIET);
								break;
							case R.id.action_flags_necesita_puiet:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_PUIET);
								break;
							case R.id.action_flags_necesita_hrana:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_HRANA);
								break;
							case R.id.action_flags_necesita_tratament:
								HiveUtils.updateGeneralStatus(holder.hive, HiveVisit.GENERAL_STATUS_TYPE.NECESITA_TRATAMENT);
								break;
						}
						// Runs after any item, even one that matched no case, and rebinds the
						// card.
						notifyItemChanged(holder.getAdapterPosition());
						return false;
					}
				});
			}
		});

		// A year of 0 hides the queen image. Any other value picks one of five drawables by year %
		// 5, e.g. 17 % 5 = 2 selects matca_galben. A negative year gives a negative remainder,
		// matches no case and leaves the image as last set.
		if (holder.hive.yearOfTheLastQueenChange != 0) {
			holder.imgQueen.setVisibility(View.VISIBLE);
			switch (holder.hive.yearOfTheLastQueenChange % 5) {
				case 0:
					holder.imgQueen.setImageResource(R.drawable.matca_albastru);
					break;
				case 1:
					holder.imgQueen.setImageResource(R.drawable.matca_alb);
					break;
				case 2:
					holder.imgQueen.setImageResource(R.drawable.matca_galben);
					break;
				case 3:
					holder.imgQueen.setImageResource(R.drawable.matca_rosu);
					break;
				case 4:
					holder.imgQueen.setImageResource(R.drawable.matca_verde);
					break;

			}
		} else {
			holder.imgQueen.setVisibility(View.GONE);
		}

		// Copies the last visit's statuses so the sort below reorders only this copy; with no last
		// visit the list stays empty and the row shows nothing.
		List<HiveVisit.GENERAL_STATUS_TYPE> temp = new LinkedList<>();
		if (holder.hive.getLastVisit() != null) {
			temp = new LinkedList<>(holder.hive.getLastVisit().generalStatuses);
		}
		// A final alias so the anonymous adapter below can capture the list.
		final List<HiveVisit.GENERAL_STATUS_TYPE> globalStatuses = temp;

		// Orders statuses by enum declaration order, with null entries placed after all statuses.
		Collections.sort(globalStatuses, new Comparator<HiveVisit.GENERAL_STATUS_TYPE>() {
			@Override
			public int compare(HiveVisit.GENERAL_STATUS_TYPE s1, HiveVisit.GENERAL_STATUS_TYPE s2) {
				if (s1 == null) {
					return 1;
				}

				if (s2 == null) {
					return -1;
				}

				return s1.ordinal() - s2.ordinal();
			}
		});

		// A fresh horizontal layout manager and adapter are created on each bind, so a recycled
		// holder shows this hive's statuses, not the previous hive's.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		holder.rvHiveFlags.setLayoutManager(linearLayoutManager);

		holder.rvHiveFlags.setAdapter(new RecyclerView.Adapter<GlobalStatusViewHolder>() {
			@Override
			public GlobalStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_type_item_flags, parent, false);

				return new GlobalStatusViewHolder(view);
			}

			@Override
			public void onBindViewHolder(GlobalStatusViewHolder holder, int position) {
				// Null entries, sorted to the end, return without setting an image.
				HiveVisit.GENERAL_STATUS_TYPE status = globalStatuses.get(position);

				if (status == null) {
					return;
				}

				// Each status shows its plain icon; getDrawable is passed a null theme.
				switch (status) {
					case NECESITA_RECOLTARE:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_recoltare, null));
						break;
					case ARE_BOTCI:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_are_botci, null));
						break;
					case FARA_MATCA:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fara_matca, null));
						break;
					case MATCA_NEPERFORMANTA:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_matca_neperformanta, null));
						break;
					case MATCA_VIRGINA:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_matca_virgina, null));
						break;
					case BEZMETICIT:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_bezmeticit, null));
						break;
					case NECESITA_PUIET:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_puiet, null));
						break;
					case POATE_DONA_PUIET:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_poate_dona_puiet, null));
						break;
					case NECESITA_HRANA:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_hrana, null));
						break;
					case NECESITA_TRATAMENT:
						holder.statusView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_necesita_tratament, null));
						break;
				}
			}

			@Override
			public int getItemCount() {
				// The count follows the sorted copy captured at bind time.
				return globalStatuses.size();
			}
		});

		// The mini view receives the whole hive.
		holder.miniHiveView.setHive(holder.hive);

		// Clearing first keeps a recycled card from stacking a second central view on top of the
		// previous one.
		holder.centralViewContainer.removeAllViews();
		// The CHARTS provider builds the view for this hive inside this container.
		View centralView = CentralViewProviderFactory.getCentralViewProvider(CentralViewProviderFactory.TYPE.CHARTS).getCentralView(holder.hive, activity, holder.centralViewContainer);
		holder.centralViewContainer.addView(centralView);


		// Opening a card tells the view model which hive to scroll to, then starts
		// HiveDetailsActivity; the position is read at click time, not at bind time.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HivesListAdapter.this.apiaryViewModel.scrollToHive(HivesListAdapter.this.hives.get(holder.getAdapterPosition()).id);
				Intent hiveDetails = new Intent(activity, HiveDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The details screen receives the hive's id under HIVE_ID_KEY, not its list
				// position.
				bundle.putInt(HiveDetailsActivity.HIVE_ID_KEY, HivesListAdapter.this.hives.get(holder.getAdapterPosition()).id);
				// The hives overview shows this adapter without an apiary fragment.
				if (HivesListAdapter.this.apiaryFragment != null) HivesListAdapter.this.apiaryFragment.setLastEditedHiveIndex(holder.getAdapterPosition());
				hiveDetails.putExtras(bundle);
				HivesListAdapter.this.activity.startActivity(hiveDetails);
			}
		};

		holder.hiveView.setOnClickListener(listener);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return hives != null ? hives.size() : 0;
	}

	/**
	 * Holds one card's views, looked up once when the card is inflated, plus the hive the adapter
	 * set on the last bind.
	 */
	public static class HiveViewHolder extends RecyclerView.ViewHolder {
		private View hiveView;
		private TextView hiveNumber;
		private TextView visitsLog;
		private ImageView imgFlags;
		private ImageView imgQueen;
		private ImageView imgHiveStrength;
		private ImageView imgHiveOptions;
		private RecyclerView rvHiveFlags;
		private View topHiveCardLayout;
		public Hive hive;
		private MiniHiveView miniHiveView;
		private ViewGroup centralViewContainer;

		HiveViewHolder(View itemView) {
			super(itemView);
			this.hiveView = itemView.findViewById(R.id.hive_view);
			this.hiveNumber = itemView.findViewById(R.id.hive_number);
			this.imgFlags = itemView.findViewById(R.id.imgFlags);
			this.imgHiveOptions = itemView.findViewById(R.id.imgHiveOptions);
			this.imgHiveStrength = itemView.findViewById(R.id.strength);
			this.imgQueen = itemView.findViewById(R.id.queen);
			this.miniHiveView = itemView.findViewById(R.id.miniHiveView);
			this.topHiveCardLayout = itemView.findViewById(R.id.top_hive_card_layout);
			this.rvHiveFlags = itemView.findViewById(R.id.rvHiveFlags);
			this.centralViewContainer = itemView.findViewById(R.id.centralViewContainer);
		}
	}

	/**
	 * Holds the single icon view of one status row item.
	 */
	public static class GlobalStatusViewHolder extends RecyclerView.ViewHolder {
		private ImageView statusView;

		GlobalStatusViewHolder(View itemView) {
			super(itemView);
			this.statusView = itemView.findViewById(R.id.imageViewItem);
		}
	}

	/**
	 * Returns the backing list itself, so changes made through it alter the adapter's data.
	 */
	public List<Hive> getItems() {
		return this.hives;
	}

	/**
	 * Empties the backing list in place, then appends each hive with one notifyItemInserted per
	 * item; a null argument leaves the list empty. E.g. three hives fire inserts at 0, 1 and 2.
	 */
	public void setHivesList(List<Hive> hivesList) {
		this.hives.clear();
		if (hivesList != null) {
			for (Hive h : hivesList) {
				this.hives.add(h);
				notifyItemInserted(this.hives.size() - 1);
			}
		}
	}

	/**
	 * Refills the list, then asks for a full rebind of every visible card.
	 */
	public void notifyHivesChanged(List<Hive> newHives) {
		this.setHivesList(newHives);
		notifyDataSetChanged();
	}

	/**
	 * Adopts newHives as the backing list by reference, records the MAC and rebinds every card.
	 */
	public void notifyHiveMadeAvailable(List<Hive> newHives, String macAddress) {
		this.hives = newHives;
		this.availableMACs.add(macAddress);
		notifyDataSetChanged();
	}

	/**
	 * Appends one hive at the end and reports its new index; a null hive is ignored.
	 */
	public void setHive(Hive hive) {
		if (hive != null) {
			this.hives.add(hive);
			notifyItemInserted(this.hives.size() - 1);
		}
	}

	/**
	 * Maps strengths 0 to 10 to their labels; any other value, such as -1 or 11, falls back to the
	 * label for 5.
	 */
	private int getStringResourceForHiveStrength(int strength) {
		switch (strength) {
			case 0 :
				return R.string.strength_0;
			case 1:
				return R.string.strength_1;
			case 2:
				return R.string.strength_2;
			case 3:
				return R.string.strength_3;
			case 4:
				return R.string.strength_4;
			case 5:
				return R.string.strength_5;
			case 6:
				return R.string.strength_6;
			case 7:
				return R.string.strength_7;
			case 8:
				return R.string.strength_8;
			case 9:
				return R.string.strength_9;
			case 10:
				return R.string.strength_10;
			default:
				return R.string.strength_5;
		}
	}
}
