package com.brimerix.wiwatch;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments that may consume the back event before the activity handles it.
 */
public class BaseFragment extends Fragment {
    /**
     * 在BaseFragment中提供一个onBackPressed方法，具体的Fragment来决定是否消费此事件
     * return true 表示消费掉返回事件
     * return false 事件继续往上传递，最终传递到activity
     */
    public boolean onBackPressed(){
        // Default does not consume, so the event reaches the activity.
        return false;
    }
}
