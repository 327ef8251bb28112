// Stand-in for the chat UI library's cn.jiguang.imui.messages.MsgListAdapter: holds the messages
// (index 0 is the newest, shown at the bottom of a MessageList) and makes a row for each with the
// holder class configured for its kind. A message is outgoing when its author's id is the sender id
// (or, without an author, when its type is a SEND_ type). The layouts given to HoldersConfig are not
// read: the holders build their rows in code.
package cn.jiguang.imui.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<BaseMessageViewHolder> {
    private static final int TEXT = 0, PHOTO = 1, VIDEO = 2, VOICE = 3;

    private final String senderId;
    private final HoldersConfig holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private com.android.internal.widget.RecyclerView list;
    private OnMsgClickListener<MESSAGE> msgClickListener;
    private OnAvatarClickListener<MESSAGE> avatarClickListener;
    private OnMsgResendListener<MESSAGE> resendListener;
    private OnLoadMoreListener loadMoreListener;
    private int page;
    private int loadRequestedAt = -1;

    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    /** Adds a new message at the start (the bottom of the list). */
    public void addToStart(MESSAGE message, boolean scrollToBottom) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scrollToBottom && list != null) {
            list.scrollToPosition(0);
        }
    }

    /** Appends older messages after the present ones (towards the top of the list). */
    public void addToEnd(List<MESSAGE> messages) {
        int start = items.size();
        items.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    /** Replaces the message with the same object or id and redraws its row. */
    public void updateMessage(MESSAGE message) {
        for (int i = 0; i < items.size(); i++) {
            MESSAGE m = items.get(i);
            if (m == message || (message.getMsgId() != null && message.getMsgId().equals(m.getMsgId()))) {
                items.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        msgClickListener = listener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        avatarClickListener = listener;
    }

    public void setMsgResendListener(OnMsgResendListener<MESSAGE> listener) {
        resendListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        IMessage m = items.get(position);
        boolean sender = m.getFromUser() != null
                ? senderId != null && senderId.equals(m.getFromUser().getId())
                : m.getType() != null && m.getType().name().startsWith("SEND");
        return kindOf(m.getType()) * 2 + (sender ? 1 : 0);
    }

    private static int kindOf(IMessage.MessageType type) {
        if (type == IMessage.MessageType.SEND_IMAGE || type == IMessage.MessageType.RECEIVE_IMAGE) {
            return PHOTO;
        } else if (type == IMessage.MessageType.SEND_VIDEO || type == IMessage.MessageType.RECEIVE_VIDEO) {
            return VIDEO;
        } else if (type == IMessage.MessageType.SEND_VOICE || type == IMessage.MessageType.RECEIVE_VOICE) {
            return VOICE;
        }
        return TEXT;
    }

    @Override
    public BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return holders.classes[viewType].getConstructor(ViewGroup.class, boolean.class)
                    .newInstance(parent, viewType % 2 == 1);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot make a " + holders.classes[viewType], e);
        }
    }

    @Override
    public void onBindViewHolder(final BaseMessageViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holder.bind(message, imageLoader);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onContentClick(message);
                if (msgClickListener != null) {
                    msgClickListener.onMessageClick(message);
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(message);
                }
            }
        });
        holder.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resendListener != null) {
                    resendListener.onMessageResend(message);
                }
            }
        });
        // The oldest row came into view: ask once per list size for more.
        if (position == items.size() - 1 && loadMoreListener != null && loadRequestedAt != items.size()) {
            loadRequestedAt = items.size();
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMore(++page, items.size());
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(com.android.internal.widget.RecyclerView recyclerView) {
        list = recyclerView;
    }

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends IMessage> {
        void onAvatarClick(MESSAGE message);
    }

    public interface OnMsgResendListener<MESSAGE extends IMessage> {
        void onMessageResend(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        /** page counts the requests from 1; totalCount is the number of messages held. */
        void onLoadMore(int page, int totalCount);
    }

    /** Which holder class makes each kind of row; text rows use TxtViewHolder. */
    public static class HoldersConfig {
        @SuppressWarnings("unchecked")
        final Class<? extends BaseMessageViewHolder>[] classes = new Class[] {
                TxtViewHolder.class, TxtViewHolder.class, PhotoViewHolder.class, PhotoViewHolder.class,
                VideoViewHolder.class, VideoViewHolder.class, VoiceViewHolder.class, VoiceViewHolder.class};

        public void setSendPhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[PHOTO * 2 + 1] = holder;
        }

        public void setReceivePhotoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[PHOTO * 2] = holder;
        }

        public void setSendVideoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[VIDEO * 2 + 1] = holder;
        }

        public void setReceiveVideoMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[VIDEO * 2] = holder;
        }

        public void setSenderVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[VOICE * 2 + 1] = holder;
        }

        public void setReceiverVoiceMsg(Class<? extends BaseMessageViewHolder> holder, int layout) {
            classes[VOICE * 2] = holder;
        }
    }
}
