/*
 * Shows the first bound student from the application-wide list (name, number, avatar) and lets the
 * parent remove that binding. A click on the unbind button opens a confirmation dialog, and
 * confirming sends a GET to the unbind endpoint with the student's uid. On a response that
 * RequestUtil accepts, the application's student list is cleared, BindingActivity is started and
 * the host activity finishes. The students field, filled in onCreateView, is shared by the display
 * code, the click handler and the request callback.
 */
package com.lanvora.parenthelper.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.activity.BindingActivity;
import com.lanvora.parenthelper.http.AsyncHttpClient;
import com.lanvora.parenthelper.http.AsyncHttpResponseHandler;
import com.lanvora.parenthelper.http.RequestParams;
import com.lanvora.parenthelper.http.RestClient;
import com.lanvora.parenthelper.model.StudentModel;
import com.lanvora.parenthelper.util.RequestUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import shouji.gexing.framework.utils.ToastUtil;

/**
 * 设置页绑定学生fragment
 *
 */
public class SettingBindingFragment extends BaseFragment implements View.OnClickListener {

    /**存储学生信息的list*/
    private List<StudentModel> students = null;

    /**
     * Shared loader singleton for the avatar. It is fetched in onCreate, which the fragment
     * lifecycle runs before onCreateView uses it.
     */
    private ImageLoader imageLoader ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * initialize
     */
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        /**apply global data*/
        students = ((MyApplication)getActivity().getApplication()).getStudents();

        View mainView = inflate.inflate(R.layout.fragment_setting_binding, null);

        Button btnUnbind = (Button) mainView.findViewById(R.id.btn_unbind);

        ImageView ivAvatar = (ImageView) mainView.findViewById(R.id.iv_avatar);

        TextView tvName = (TextView) mainView.findViewById(R.id.tv_name);
        TextView tvLanvora = (TextView) mainView.findViewById(R.id.tv_lanvora);


        // Only the first student is shown. With a null or empty list the views keep their layout
        // defaults, and the button still gets its listener, but a click then does nothing.
        if(students != null && students.size()>0){

            tvName.setText(students.get(0).getRealname());
            tvLanvora.setText("青果号：" + students.get(0).getUid());
            imageLoader.displayImage(students.get(0).getAvatar(), ivAvatar);

        }

        btnUnbind.setOnClickListener(this);

        return mainView;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.btn_unbind:

                if(students != null && students.size()>0){

                    // The positive slot carries the cancel label and an empty handler, so pressing
                    // it only closes the dialog. The unbind request runs from the negative slot,
                    // which is labelled as the confirm action.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(
                                    "确认解除与学生" + students.get(0).getRealname() + "（" + students.get(0).getUid() + "）的绑定关系？解除绑定后，您将不再收到"
                                            + students.get(0).getRealname() + "的学习汇报及相关消息，如需再次使用，您需要重新绑定学生账号。").setTitle("提示")
                            .setPositiveButton("取消",

                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    })

                            .setNegativeButton("确认解除绑定",

                                    new DialogInterface.OnClickListener() {
                                        // students.get(0) is read again when the button is
                                        // pressed, so the uid sent belongs to whichever student is
                                        // first at that moment.
                                        public void onClick(DialogInterface dialog, int which) {


                                            /**
                                             * unbind
                                             */
                                            unBindStu(students.get(0).getUid());

                                        }


                                    }).show();

                }


                break;


            default:break;


        }


    }

    /**
     * 解除绑定学生
     */
    private void unBindStu(String student_id){

        RequestParams params = new RequestParams();
        params.put("student_uid", student_id);

        // The full query URL is built only for RequestUtil.isSuccess and the error report. The
        // request itself is sent with the bare endpoint plus params.
        final String url = AsyncHttpClient.getUrlWithQueryString("https://api.parent-app.example/mobile/unbindStudent", params);

        RestClient.get("https://api.parent-app.example/mobile/unbindStudent", params, new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();

                // Shows the progress dialog that onFinish dismisses, so it stays up for the whole
                // request whether it succeeds or fails.
                getDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                // Reaching onSuccess is not enough: the body must also pass RequestUtil.isSuccess,
                // or nothing is cleared and the screen stays as it is.
                if (RequestUtil.isSuccess(url, content, getActivity()))
                {
                    ((MyApplication)getActivity().getApplication()).setStudents(null);

                    // The application's list has already been set to null, while this fragment's
                    // field still holds the old list and now drops its first entry.
                    // BindingActivity is then started with "action" set to 3, and the host
                    // activity finishes so this screen closes.
                    Intent i = new Intent(getActivity(),BindingActivity.class);
                    int action = 3;
                    i.putExtra("action", action);
                    students.remove(0);
                    startActivityForNew(i);
                    getActivity().finish();

                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                // On failure, the response content is shown as a short toast, and the URL and
                // content are sent to analytics as a custom error.
                ToastUtil.toastShort(getActivity(), content, Toast.LENGTH_SHORT);

                MobclickAgent.reportError(getActivity(), "zidingyi----SettingBindingFragment  url :" + url + " message:" + content);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissDialog();
            }

        });

    }

}
