/*
 * Binds a list of DynamicSquare posts into RecyclerView rows, with an optional header view at
 * position 0 that shifts every data index down by one through toDataPosition. Posts of the video
 * type get a row with a cover image that opens PlaybackActivity, and other posts get a row with a
 * photo grid. On each bind the row's item, avatar, praise, comment, admire, share and more buttons
 * are wired. Most of these first call LoginGuard and then open FragmentBindActivity with the post
 * as a parcelable, or they call a listener set on the adapter. Praise taps go through
 * DynamicRequest.laud and change the post's laud state and count only after the request reports
 * success.
 */
package com.callavo.pigtv.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.LoginGuard;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.DateUtils;
import com.callavo.pigtv.common.util.ImageLoader;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.common.util.UserNavigator;
import com.callavo.pigtv.common.widget.NoScrollGridView;
import com.callavo.pigtv.dynamic.widget.AdmireDialog;
import com.callavo.pigtv.net.DynamicRequest;
import com.callavo.pigtv.shortvideo.view.PlaybackActivity;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;
import pig.base.FragmentNavigator;

import java.util.Arrays;
import java.util.List;

public class DynamicSquareAdapter extends RecyclerView.Adapter {
	public static final int VIEW_TYPE_ITEM = 1;
	public static final int VIEW_TYPE_VIDEO = 2;
	public static final int VIEW_TYPE_HEADER = 99;
	/**
	 * The adapter keeps this list by reference and appendSquares adds to it in place, so it has to
	 * accept addAll. A null list counts as zero posts in getItemCount and getItemViewType.
	 */
	private List<DynamicSquare> squares;
	private Context context;
	private OnShareListener shareListener;
	private OnItemClickListener moreClickListener;
	private OnItemClickListener itemClickListener;
	/**
	 * When true, an avatar tap still runs the login check but no longer opens the user page.
	 */
	private boolean avatarClickDisabled = false;
	/**
	 * This flag is read only at bind time and setShowMoreButton does not notify, so a change shows
	 * on rows bound afterwards.
	 */
	private boolean showMoreButton = false;
	private FragmentNavigator pendingListener;

	/**
	 * Stores the caller's list itself, so any later change the caller makes to it needs a notify
	 * call before it shows.
	 */
	public DynamicSquareAdapter(Context context, List squares) {
		this.context = context;
		this.squares = squares;
	}

	public void setAvatarClickDisabled(boolean disabled) {
		avatarClickDisabled = disabled;
	}

	/**
	 * Replaces the whole list and redraws every row; a header that is set stays in place.
	 */
	public void setSquares(List<DynamicSquare> squares) {
		this.squares = squares;
		notifyDataSetChanged();
	}

	/**
	 * The inserted range starts at the row count before adding, header included: 10 existing plus
	 * 5 new gives 15 - 5 = 10, count 5.
	 */
	public void appendSquares(List<DynamicSquare> list) {
		squares.addAll(list);
		notifyItemRangeInserted(getItemCount() - list.size(), list.size());
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * When non-null, the header takes adapter position 0 and getItemCount, getItemViewType and
	 * toDataPosition all shift by one.
	 */
	private View headerView;

	/**
	 * Reports a single insertion at position 0, which matches the extra row getItemCount now
	 * counts.
	 */
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		notifyItemInserted(0);
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * Uses a full refresh because every data row moves up by one position.
	 */
	public void removeHeaderView() {
		headerView = null;
		notifyDataSetChanged();
	}

	// Squares of type 1 are video posts; the header, if set, sits at position 0.
	@Override
	public int getItemViewType(int position) {
		// Without a header, adapter and data positions are equal. The size check sends positions
		// past the end of the list to the plain item type.
		if (headerView == null) {
			if (squares != null && squares.size() > toDataPosition(position)
					&& squares.get(toDataPosition(position)).getType() == DynamicSquare.TYPE_VIDEO) {
				return VIEW_TYPE_VIDEO;
			}
			return VIEW_TYPE_ITEM;
		}
		if (position == 0) {
			return VIEW_TYPE_HEADER;
		}
		// Example: with a header, adapter position 3 reads squares.get(2).
		if (squares != null && squares.size() > toDataPosition(position)
				&& squares.get(toDataPosition(position)).getType() == DynamicSquare.TYPE_VIDEO) {
			return VIEW_TYPE_VIDEO;
		}
		return VIEW_TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LogUtils.logInfo("dynamicSquareAdapter", "onCreateViewHolder === viewType : " + viewType);
		// The header branch needs headerView to still be set, and its holder wraps the shared
		// header view as it is instead of inflating a layout.
		if (headerView != null && viewType == VIEW_TYPE_HEADER) {
			return new DynamicSquareViewHolder(headerView, VIEW_TYPE_HEADER);
		} else if (viewType == VIEW_TYPE_VIDEO) {
			View view = LayoutInflater.from(context).inflate(R.layout.dynamic_square_video_item, parent, false);
			return new DynamicSquareVideoViewHolder(view);
		} else {
			// Any other type gets the photo-grid item layout, including the header type once
			// headerView has been cleared.
			View view = LayoutInflater.from(context).inflate(R.layout.dynamic_square_item, parent, false);
			return new DynamicSquareViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter onBindViewHolder getItemViewType(position) : "
				+ getItemViewType(position));
		// Header rows match no case and fall to default, so nothing is bound on them.
		switch (getItemViewType(position)) {
		case VIEW_TYPE_ITEM:
			final DynamicSquareViewHolder viewHolder = (DynamicSquareViewHolder) holder;
			// pos indexes squares, while position is the adapter position including any header,
			// and the item click listener below captures position.
			final int pos = toDataPosition(position);
			LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter onBindViewHolder pos : " + pos);
			final DynamicSquare square = squares.get(pos);
			// The more button shows only after setShowMoreButton(true), and a tap on it also needs
			// moreClickListener to be set.
			if (showMoreButton) {
				viewHolder.moreButton.setVisibility(View.VISIBLE);
				LogUtils.logInfo("dynamic square adapter", "moreClickListener : " + (moreClickListener == null ? "is null" : "not null"));
			} else {
				viewHolder.moreButton.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind because a recycled holder still carries the
			// ones for the post it last showed.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter itemView onClicked");
					// A registered item listener replaces the default action entirely, including
					// the login check.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(square, view, position);
					} else {
						// The detail screen opens only when openLoginActivityFromContext returns
						// false.
						if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
							Intent intent = new Intent(context, FragmentBindActivity.class);
							intent.putExtra("resId", R.id.tag_admire);
							Bundle bundle = new Bundle();
							bundle.putParcelable("dynamic", square);
							intent.putExtras(bundle);
							// NEW_TASK lets startActivity work when context is not an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			});

			// The avatar loads only when the view exists and the post has a head image URL.
			if (viewHolder.avatar != null && !TextUtils.isEmpty(square.getHeadimage())) {
				ImageLoader.loadImage(square.getHeadimage(), viewHolder.avatar);
			}
			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						if (!avatarClickDisabled) {
							UserNavigator.openUserPage(square.getUid(), context);
						}
					}
				}
			});

			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// between verified and unverified posts.
			if (square.isVerified()) {
				viewHolder.verifiedIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.verifiedIcon.setVisibility(View.INVISIBLE);
			}

			viewHolder.nickname.setText(square.getNickname());
			// getSex() true selects the man icon and false the woman icon, drawn to the right of
			// the nickname.
			if (square.getSex()) {
				viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_man_big, 0);
			} else {
				viewHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_woman_big, 0);
			}

			viewHolder.location.setText(square.getCity());
			// createAt is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic, so 1500000000 becomes 1500000000000 without int overflow.
			viewHolder.publishTime.setText(DateUtils.formatRelativeTime(square.getCreateAt() * 1000L));
			viewHolder.content.setText(square.getContent());
			if (StringUtils.isEmpty(square.getContent())) {
				viewHolder.content.setVisibility(View.GONE);
			} else {
				viewHolder.content.setVisibility(View.VISIBLE);
			}

			// A zero count shows a fixed text label instead of the number; any other count shows
			// the number, so 12 shows "12".
			viewHolder.commentButton.setText(square.getReplyCount() == 0 ? "评论" : square.getReplyCount() + "");
			viewHolder.admireButton.setText(square.getRewardCount() == 0 ? "赞赏" : square.getRewardCount() + "");
			// The lines are counted once the row is laid out with this post's text.
			viewHolder.content.post(new Runnable() {
				@Override
				public void run() {
					// A post of more than three lines shows the view-all button: a four-line post
					// shows it and a three-line post hides it.
					if (viewHolder.content.getLineCount() > 3) {
						viewHolder.viewAllButton.setVisibility(View.VISIBLE);
					} else {
						viewHolder.viewAllButton.setVisibility(View.GONE);
					}
				}
			});

			// The image field holds URLs separated by semicolons.
			if (!StringUtils.isEmpty(square.getImgs())) {
				String[] urls = square.getImgs().split(";");
				// Three images, or five and more, use three columns, while one, two or four use
				// two columns, so four images form a 2x2 grid.
				if (urls.length != 4 && urls.length >= 3) {
					if (urls.length > 2) {
						viewHolder.photoGrid.setNumColumns(3);
					}
				} else {
					viewHolder.photoGrid.setNumColumns(2);
				}
				// Each bind builds a new image adapter backed by the split URL array.
				DynamicSquareAdapter2 imageAdapter = new DynamicSquareAdapter2(viewHolder.photoGrid.getContext(), square.getUid(), Arrays.asList(urls));
				viewHolder.photoGrid.setAdapter(imageAdapter);
				// The grid reports touches at invalid positions here, and after the login check
				// those touches open the post's detail screen.
				viewHolder.photoGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int position) {
						if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
							Intent intent = new Intent(context, FragmentBindActivity.class);
							intent.putExtra("resId", R.id.tag_admire);
							Bundle bundle = new Bundle();
							bundle.putParcelable("dynamic", square);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						return false;
					}
				});
				viewHolder.photoGrid.setVisibility(View.VISIBLE);
			} else {
				viewHolder.photoGrid.setVisibility(View.GONE);
			}

			// Shows the post's current laud state before the click handler is attached.
			updateLaudView(viewHolder.praiseButton, square);
			viewHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						// The tapped view is the praise button, so toggleLaud updates that same
						// button when the request succeeds.
						toggleLaud((TextView) view, square);
					}
				}
			});

			viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						Intent intent = new Intent(context, FragmentBindActivity.class);
						intent.putExtra("resId", R.id.tag_admire);
						Bundle bundle = new Bundle();
						bundle.putParcelable("dynamic", square);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});

			viewHolder.admireButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						// The reward dialog opens only when the post has no rewards yet and
						// belongs to another user; otherwise the detail screen opens.
						if (square.getRewardCount() == 0 && !square.getUid().equals(UserSession.uid)) {
							// The cast to BaseActivity throws when context is another kind of
							// Context. The catch swallows that and prints the trace only in debug
							// builds.
							try {
								AdmireDialog dialog = new AdmireDialog();
								dialog.setSquare(square);
								dialog.setRewardListener(new AdmireDialog.RewardListener() {
									@Override
									public void onRewarded(int amount) {
										// Writes the rewarded amount into this holder's admire
										// button text.
										viewHolder.admireButton.setText(amount + "");
									}
								});
								dialog.show(((BaseActivity) context).getSupportFragmentManager(), "AdmireDialog");
							} catch (Exception e) {
								if (AppConfig.DEBUG) {
									e.printStackTrace();
								}
							}
						} else {
							Intent intent = new Intent(context, FragmentBindActivity.class);
							intent.putExtra("resId", R.id.tag_admire);
							Bundle bundle = new Bundle();
							bundle.putParcelable("dynamic", square);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			});

			viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Nothing happens without a share listener. The UserInfo is built from the
					// post's author fields, with both nickname setters called, and 99 is passed as
					// the source.
					if (shareListener != null) {
						UserInfo userInfo = new UserInfo();
						userInfo.setNickname(square.getNickname());
						userInfo.setNickName(square.getNickname());
						userInfo.setHeadimage(square.getHeadimage());
						userInfo.setSex(square.isSex());
						shareListener.onShare(userInfo, square.getId(), square.getType(), square.getUid(), square.getContent(), 99);
					}
				}
			});

			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.logInfo("dynamic square adapter", "more click");
					if (moreClickListener != null) {
						// Unlike the item click, this passes the data index pos and not the
						// adapter position.
						moreClickListener.onItemClick(square, view, pos);
					}
				}
			});
			break;
		// Binds the same author, text, counter and button wiring as the item case, with a video
		// cover in place of the photo grid.
		case VIEW_TYPE_VIDEO:
			final DynamicSquareVideoViewHolder videoHolder = (DynamicSquareVideoViewHolder) holder;
			final int videoPos = toDataPosition(position);
			LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter onBindViewHolder pos : " + videoPos);
			final DynamicSquare videoSquare = squares.get(videoPos);
			if (showMoreButton) {
				videoHolder.moreButton.setVisibility(View.VISIBLE);
				LogUtils.logInfo("dynamic square adapter", "moreClickListener : " + (moreClickListener == null ? "is null" : "not null"));
			} else {
				videoHolder.moreButton.setVisibility(View.GONE);
			}
			videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter itemView onClicked");
					if (itemClickListener != null) {
						itemClickListener.onItemClick(videoSquare, view, position);
					} else {
						if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
							Intent intent = new Intent(context, FragmentBindActivity.class);
							intent.putExtra("resId", R.id.tag_admire);
							Bundle bundle = new Bundle();
							bundle.putParcelable("dynamic", videoSquare);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			});

			if (videoHolder.avatar != null && !TextUtils.isEmpty(videoSquare.getHeadimage())) {
				ImageLoader.loadImage(videoSquare.getHeadimage(), videoHolder.avatar);
			}
			videoHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						if (!avatarClickDisabled) {
							UserNavigator.openUserPage(videoSquare.getUid(), context);
						}
					}
				}
			});

			if (videoSquare.isVerified()) {
				videoHolder.verifiedIcon.setVisibility(View.VISIBLE);
			} else {
				videoHolder.verifiedIcon.setVisibility(View.INVISIBLE);
			}

			videoHolder.nickname.setText(videoSquare.getNickname());
			if (videoSquare.getSex()) {
				videoHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_man_big, 0);
			} else {
				videoHolder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_woman_big, 0);
			}

			videoHolder.location.setText(videoSquare.getCity());
			videoHolder.publishTime.setText(DateUtils.formatRelativeTime(videoSquare.getCreateAt() * 1000L));
			videoHolder.content.setText(videoSquare.getContent());
			if (StringUtils.isEmpty(videoSquare.getContent())) {
				videoHolder.content.setVisibility(View.GONE);
			} else {
				videoHolder.content.setVisibility(View.VISIBLE);
			}

			videoHolder.commentButton.setText(videoSquare.getReplyCount() == 0 ? "评论" : videoSquare.getReplyCount() + "");
			videoHolder.admireButton.setText(videoSquare.getRewardCount() == 0 ? "赞赏" : videoSquare.getRewardCount() + "");
			// The lines are counted once the row is laid out with this post's text.
			videoHolder.content.post(new Runnable() {
				@Override
				public void run() {
					if (videoHolder.content.getLineCount() > 3) {
						videoHolder.viewAllButton.setVisibility(View.VISIBLE);
					} else {
						videoHolder.viewAllButton.setVisibility(View.GONE);
					}
				}
			});

			LogUtils.logInfo("DynamicSquareAdapter", "DynamicSquareAdapter onBindViewHolder getVideoCover : "
					+ videoSquare.getVideoCover());
			// Without a cover URL the whole video area is hidden, so the post cannot be played
			// from this row.
			if (!StringUtils.isEmpty(videoSquare.getVideoCover())) {
				videoHolder.coverImage.setImageURI(videoSquare.getVideoCover());
				videoHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Playback gets the video path under filePath and showMode 1, and no login
						// check runs before it.
						Intent intent = new Intent(context, PlaybackActivity.class);
						intent.putExtra("filePath", videoSquare.getVideo());
						intent.putExtra("showMode", 1);
						context.startActivity(intent);
					}
				});
				videoHolder.videoLayout.setVisibility(View.VISIBLE);
				videoHolder.coverImage.setVisibility(View.VISIBLE);
			} else {
				videoHolder.videoLayout.setVisibility(View.GONE);
				videoHolder.coverImage.setVisibility(View.GONE);
			}

			updateLaudView(videoHolder.praiseButton, videoSquare);
			videoHolder.praiseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						toggleLaud((TextView) view, videoSquare);
					}
				}
			});

			videoHolder.commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						Intent intent = new Intent(context, FragmentBindActivity.class);
						intent.putExtra("resId", R.id.tag_admire);
						Bundle bundle = new Bundle();
						bundle.putParcelable("dynamic", videoSquare);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});

			videoHolder.admireButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!LoginGuard.getInstance().openLoginActivityFromContext(context, 106)) {
						if (videoSquare.getRewardCount() == 0 && !videoSquare.getUid().equals(UserSession.uid)) {
							try {
								AdmireDialog dialog = new AdmireDialog();
								dialog.setSquare(videoSquare);
								dialog.setRewardListener(new AdmireDialog.RewardListener() {
									@Override
									public void onRewarded(int amount) {
										videoHolder.admireButton.setText(amount + "");
									}
								});
								dialog.show(((BaseActivity) context).getSupportFragmentManager(), "AdmireDialog");
							} catch (Exception e) {
								if (AppConfig.DEBUG) {
									e.printStackTrace();
								}
							}
						} else {
							Intent intent = new Intent(context, FragmentBindActivity.class);
							intent.putExtra("resId", R.id.tag_admire);
							Bundle bundle = new Bundle();
							bundle.putParcelable("dynamic", videoSquare);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			});

			videoHolder.shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (shareListener != null) {
						UserInfo userInfo = new UserInfo();
						userInfo.setNickname(videoSquare.getNickname());
						userInfo.setNickName(videoSquare.getNickname());
						userInfo.setHeadimage(videoSquare.getHeadimage());
						userInfo.setSex(videoSquare.isSex());
						shareListener.onShare(userInfo, videoSquare.getId(), videoSquare.getType(), videoSquare.getUid(), videoSquare.getContent(), 99);
					}
				}
			});

			videoHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.logInfo("dynamic square adapter", "more click");
					if (moreClickListener != null) {
						// Passes the data index, as the item case does.
						moreClickListener.onItemClick(videoSquare, view, videoPos);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * The selected state follows isLaud, and a zero count shows a fixed label instead of the
	 * number.
	 */
	private void updateLaudView(TextView tv, DynamicSquare square) {
		if (square.isLaud()) {
			tv.setSelected(true);
		} else {
			tv.setSelected(false);
		}
		if (square.getLaudCount() != 0) {
			tv.setText(square.getLaudCount() + "");
		} else {
			tv.setText("点赞");
		}
	}

	private void toggleLaud(final TextView tv, final DynamicSquare square) {
		// Sends 0 to remove an existing laud and 1 to add one, based on the state before the tap.
		DynamicRequest.laud(square.getId(), square.isLaud() ? 0 : 1, new DynamicRequest.CallBack() {
			@Override
			public void success(Object... objs) {
				// Local state flips only on success and the count moves by one in the same
				// direction: 5 becomes 6 on a new laud, and a lauded 5 becomes 4 on removal.
				square.setLaud(!square.isLaud());
				if (square.isLaud()) {
					square.setLaudCount(square.getLaudCount() + 1);
				} else {
					square.setLaudCount(square.getLaudCount() - 1);
				}
				updateLaudView(tv, square);
			}

			// On an error the post and the button stay unchanged.
			@Override
			public void error(int errorCode, String msg) {

			}
		});
	}

	/**
	 * Uses the holder's layout position, shifted by one when a header is set, so the header itself
	 * maps to -1.
	 */
	public int getDataPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return headerView != null ? position - 1 : position;
	}

	/**
	 * Example: with a header, adapter position 0 gives -1 and position 1 gives 0.
	 */
	public int toDataPosition(int position) {
		return headerView != null ? position - 1 : position;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows and the header adds one, so 10 posts plus a header give
		// 11.
		int count = 0;
		if (squares != null) {
			count = squares.size();
		}
		return headerView != null ? count + 1 : count;
	}

	/**
	 * Takes a data index, not an adapter position. An out-of-range index or a null list prints the
	 * trace and returns null.
	 */
	public DynamicSquare getSquare(int position) {
		DynamicSquare square = null;
		try {
			square = squares.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return square;
	}

	public void setShowMoreButton(boolean showMoreButton) {
		this.showMoreButton = showMoreButton;
	}

	public void setMoreClickListener(OnItemClickListener listener) {
		this.moreClickListener = listener;
	}

	/**
	 * The position argument depends on the caller: item taps pass the adapter position and more
	 * taps pass the data index.
	 */
	public interface OnItemClickListener {
		void onItemClick(DynamicSquare square, View view, int position);
	}

	public void setShareListener(OnShareListener shareListener) {

		this.shareListener = shareListener;
	}

	public interface OnShareListener {
		/**
		 * Both share buttons in this adapter pass 99 as source, together with the author info and
		 * the post's id, type, uid and text.
		 */
		void onShare(UserInfo userInfo, String alramId, int type, String uid, String content, int source);
	}
}
