/*
 * Lets the user edit the extra header and footer lines for printouts and stores them as JSON under
 * the "printConfig" preference key. On the first visit, as reported by SpUtils.isFirstPrintSet,
 * the fields are filled with default lines built from string resources. Later visits show the
 * saved text. Saving writes a new PrintConfigBean, marks the setting as done and closes the
 * screen, and the screen has no presenter.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.PrintConfigBean;
import dornera.com.environmentcloudcontrol.util.SpUtils;

/**
 * 自定义打印头部 和尾部信息
 */
public class SetPrintHeadActivity extends BaseActivity {


    private Gson gson;
    private PrintConfigBean printConfigBean;
    private ImageView img_back;
    private EditText et_setPrint_head_other;
    private EditText et_setPrint_tail_other;
    private Button btn_sure;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_print_head;
    }

    @Override
    protected void initData() {
        // With nothing saved, the default "{ }" parses into a bean with no header or footer set,
        // and the empty checks below turn that into blank fields.
        printConfigBean = gson.fromJson((String) SpUtils.get("printConfig", "{ }"), PrintConfigBean.class);
        if (!SpUtils.isFirstPrintSet()) {
            et_setPrint_head_other.setText(!TextUtils.isEmpty(printConfigBean.getHeadOther()) ? printConfigBean.getHeadOther() : "");
            et_setPrint_tail_other.setText(!TextUtils.isEmpty(printConfigBean.getTailOther()) ? printConfigBean.getTailOther() : "");
        } else {
            // The default header is four resource lines joined by newlines; the default footer
            // below is two.
            String headDefault = getString(R.string.print_head_send) + "\n" + getString(R.string.print_head_receive) +
                    "\n" + getString(R.string.print_odd_number) + "\n" +getString(R.string.print_other);
            et_setPrint_head_other.setText(headDefault);
            String tailDefault = getString(R.string.print_signature) + "\n" + getString(R.string.print_other);
            et_setPrint_tail_other.setText(tailDefault);
        }

    }

    @Override
    protected void initListener() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts are trimmed and an empty result is stored as "". The header is passed
                // first and the footer second.
                printConfigBean = new PrintConfigBean(
                        TextUtils.isEmpty(et_setPrint_head_other.getText().toString().trim())
                                ? "" : et_setPrint_head_other.getText().toString().trim(),
                        !TextUtils.isEmpty(et_setPrint_tail_other.getText().toString().trim())
                                ? et_setPrint_tail_other.getText().toString().trim() : ""
                );
                SpUtils.put("printConfig", gson.toJson(printConfigBean));
                //标记已设置过打印头尾信息
                SpUtils.putPrintSet();
                toast(getString(R.string.saveSuccess));
                finish();
            }
        });

    }


    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        // initData reads the saved config through this Gson instance and fills the fields found
        // here, so initView has to run before initData.
        gson = new Gson();
        img_back = findViewById(R.id.img_back);
        et_setPrint_head_other = findViewById(R.id.et_setPrint_head_other);
        et_setPrint_tail_other = findViewById(R.id.et_setPrint_tail_other);
        btn_sure = findViewById(R.id.btn_sure);

    }
}
