/*
 * Binds each beneficiary to a list row and runs the row actions (transfer, verify and delete)
 * against the server. Button and confirm listeners copy the chosen beneficiary into shared fields,
 * show a loading dialog and start a worker thread that calls a send method. Each send method runs
 * an HTTP task whose callback stores the reply in responseData and posts a code to
 * responseHandler: 0 delete, 1 verify, 2 delete OTP, 3 transfer. The handler parses the XML reply,
 * shows its message and updates preferences, dismisses dialogs or reloads the list through the
 * activity.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BeneficiaryAdapter extends ArrayAdapter<Beneficiary> {
    /**
     * Holds the same list object the constructor hands to ArrayAdapter, so getView reads items in
     * the order and count the base adapter reports; the empty list created here is replaced before
     * any use.
     */
    private ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
    Context context;
    /**
     * deleteDialog and transferDialog keep the OTP and transfer dialogs so the handler can close
     * them after a successful reply; messageDialog holds the latest result dialog for its OK
     * button.
     */
    AlertDialog deleteDialog, messageDialog,transferDialog;
    /**
     * Not set by the constructor. The transfer button and the delete and verify confirm listeners
     * load it before any request, and the dialogs, URL builders and handler all rely on that
     * order.
     */
    SharedPreferences prefs;
    /**
     * Assigned just before each worker thread starts, so every handler case and every onError has
     * a dialog to dismiss.
     */
    LoadingDialog loadingDialog;

    /**
     * Details of the beneficiary last acted on, shared by the dialogs, the URL builders and the
     * handler. Each transfer click or delete or verify confirmation overwrites all five, so they
     * describe the most recent row touched.
     */
    String accountNo = "", ifsc = "", bankName = "", beneId = "", accountName="";
    /**
     * Hosting screen. It supplies the content view and window for dialogs and reloads the list
     * after a delete.
     */
    Dmr2 activity;
    private int layoutResId;

    // Create an instance of Handler for our thread.
    Handler responseHandler = new Handler() {
        // Runs on the looper of the thread that built the adapter, because the no-argument Handler
        // binds to that thread. msg.what carries only the request kind; the body comes from
        // responseData, which the callback sets before posting. Every case dismisses the loading
        // dialog, parses the XML, reads status and message from the first data element and then
        // acts. A reply with no data element shows nothing beyond clearing the spinner.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // delete beneficiary response
                    loadingDialog.dismiss();
                    try {
                        // The reply string is turned into bytes in the platform default charset
                        // and parsed as XML. Any failure here or in getXmlValue lands in the catch
                        // and is shown in a message dialog.
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = BeneficiaryAdapter.getXmlValue("status", firstPersonElement);
                            String strmessage = BeneficiaryAdapter.getXmlValue("message", firstPersonElement);
                            // Status must equal Success exactly, while the message is compared
                            // ignoring case. Any other successful message opens the OTP dialog of
                            // showDeleteDialog, whose submit comes back through case 2.
                            if (strstatus.equals("Success")) {
                                if (strmessage.equalsIgnoreCase("Beneficiary deleted")) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // The whole reply is stored under data and read straight back,
                                    // so loadBeneficiaries rebuilds the list from this same XML.
                                    editor.putString("data", responseData);
                                    editor.commit();
                                    Toast.makeText(context, strmessage, Toast.LENGTH_SHORT).show();
                                    activity.loadBeneficiaries(prefs.getString("data", null));
                                }else{
                                    // The shared fields still hold the beneficiary copied by
                                    // DeleteConfirmListener, so the OTP dialog shows and deletes
                                    // that same one.
                                    showDeleteDialog();
                                }
                            } else {
                                showMessage(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // Also catches a reply that is not XML, including the exception text a
                        // send method stores when its task cannot be started.
                        showMessage(ex.getMessage());
                    }
                    break;
                case 1: // verify beneficiary response
                    loadingDialog.dismiss();
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = BeneficiaryAdapter.getXmlValue("status", firstPersonElement);
                            String strmessage = BeneficiaryAdapter.getXmlValue("message", firstPersonElement);
                            if (strstatus.equals("Success")) {
                                // Both outcomes only show the server's message; verification
                                // changes no stored state.
                                showMessage(strmessage);
                            } else {
                                showMessage(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showMessage(ex.getMessage());
                    }
                    break;
                case 2: // delete OTP response
                    loadingDialog.dismiss();
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = BeneficiaryAdapter.getXmlValue("status", firstPersonElement);
                            String strmessage = BeneficiaryAdapter.getXmlValue("message", firstPersonElement);
                            // Only sendDeleteOtpRequest posts case 2, and it is reached from the
                            // OTP dialog's submit button, so deleteDialog is set by then. As in
                            // case 0, the reply is stored under data and the list is reloaded.
                            if (strstatus.equals("Success")) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("data", responseData);
                                editor.commit();
                                deleteDialog.dismiss();
                                Toast.makeText(context, strmessage, Toast.LENGTH_SHORT).show();
                                activity.loadBeneficiaries(prefs.getString("data", null));
                            } else {
                                // On failure the OTP dialog stays open, so another code can be
                                // entered.
                                showMessage(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showMessage(ex.getMessage());
                    }
                    break;
                case 3: // transfer response
                    loadingDialog.dismiss();
                    try {
                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = BeneficiaryAdapter.getXmlValue("status", firstPersonElement);
                            String strmessage = BeneficiaryAdapter.getXmlValue("message", firstPersonElement);
                            if (strstatus.equals("Success")) {
                                // balance2 replaces the stored Balance, so the next transfer
                                // dialog shows the updated figure.
                                String strbalance2 = BeneficiaryAdapter.getXmlValue("balance2", firstPersonElement);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", strbalance2);
                                editor.commit();
                                // The transfer dialog closes only on success; after a failed
                                // status it stays open behind the message.
                                transferDialog.dismiss();
                                showMessage(strmessage);
                            } else {
                                showMessage(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showMessage(ex.getMessage());
                    }
                    break;

            }
        }
    };
    /**
     * Single slot shared by all four request kinds. The callback writes it and the handler reads
     * it, so overlapping requests each see the last reply written.
     */
    String responseData = "";

    /**
     * Keeps the caller's list by reference, the layout id for row inflation, and the activity used
     * for dialogs and reloads.
     */
    public BeneficiaryAdapter(Context context, int layoutResourceId, ArrayList<Beneficiary> mGridData, Dmr2 activity) {
        super(context, layoutResourceId, mGridData);
        layoutResId = layoutResourceId;
        this.context = context;
        this.activity = activity;
        this.beneficiaries = mGridData;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {

        BeneficiaryViewHolder holder;

        // Inflates a row and looks up its child views only when no recycled row is supplied; a
        // recycled row brings its holder through its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new BeneficiaryViewHolder();
            holder.accountNameView = row.findViewById(R.id.tvAccountName);
            holder.bankView = row.findViewById(R.id.tvBank);
            holder.ifscView = row.findViewById(R.id.tvIFSC);
            holder.accountNoView = row.findViewById(R.id.tvAccountNo);
            holder.transferButton = row.findViewById(R.id.bttnTransfer);
            holder.validateButton = row.findViewById(R.id.bttnValidate);
            holder.deleteButton = row.findViewById(R.id.bttnDelete);
            row.setTag(holder);
        } else {
            holder = (BeneficiaryViewHolder) row.getTag();
        }

        // Every text and listener is rebound on each call, because a recycled row may have shown
        // another beneficiary before.
        final Beneficiary item = beneficiaries.get(position);
        holder.accountNameView.setText(item.getAccountName());
        // Bank, IFSC and account number go through Html.fromHtml, so markup in them is rendered;
        // the account name is shown as plain text.
        holder.bankView.setText(Html.fromHtml(item.getBankName()));
        holder.ifscView.setText(Html.fromHtml(item.getIfsc()));
        holder.accountNoView.setText(Html.fromHtml(item.getAccountNo()));
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads preferences and copies this row's details into the shared fields before
                // showTransferDialog, which reads both.
                prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                accountNo = item.getAccountNo();
                bankName = item.getBankName();
                accountName = item.getAccountName();
                ifsc = item.getIfsc();
                beneId = item.getBeneId();
                showTransferDialog();
            }
        });
        // Delete and verify use separate listener classes that hold this adapter and the row's
        // item; they fill the shared fields only after the user confirms.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item));
        holder.validateButton.setOnClickListener(new VerifyClickListener(this, item));
        return row;
    }

    /**
     * Builds a non-cancellable transfer dialog from the shared fields and the stored balance. Its
     * Transfer button asks for confirmation, then sends the request on a worker thread, and the
     * reply returns as handler code 3.
     */
    private void showTransferDialog() {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Inflating against the content view gives the layout its parameters without attaching it
        // there; the dialog takes the view through setView.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_transfer_dialog, viewGroup, false);
        ImageView contact_bs_cross = dialogView.findViewById(R.id.contact_bs_cross);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tvBalance = dialogView.findViewById(R.id.tvBalance);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        final EditText etAmount = dialogView.findViewById(R.id.etAmount);
        Button bttnTransfer = dialogView.findViewById(R.id.bttnTransfer);
        final RadioButton rbIMPS = dialogView.findViewById(R.id.rbIMPS);
        final RadioButton rbNEFT = dialogView.findViewById(R.id.rbNEFT);


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.NewDialog);
        // Back presses and outside taps do nothing, so the cross icon or a successful transfer are
        // the only ways to close it.
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);

        // Created and shown before the texts are filled; setting them afterwards still updates the
        // visible views.
        transferDialog = alertDialog.create();
        transferDialog.show();

        tv_title.setText(Html.fromHtml("Transfer Money"));
        // Shows the Balance preference, which case 3 of the handler refreshes after each
        // successful transfer; a stored 500 appears as the rupee sign, a space, then 500.
        tvBalance.setText("\u20b9 " + prefs.getString("Balance", null));
        tvAccountName.setText(accountName);
        tvBank.setText(bankName);
        tvIFSC.setText(ifsc);
        tvAccountNo.setText(accountNo);

        contact_bs_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferDialog.dismiss();
            }
        });

        bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only an empty amount is stopped here; any other text goes into the request as
                // typed.
                if (etAmount.getText().toString().equals("")) {
                    etAmount.requestFocus();
                    showMessage("Please enter amount");
                    return;
                }
                // A second confirmation, showing the account number and name, must be accepted
                // before anything is sent.
                new AlertDialog.Builder(activity).setTitle("Are you sure want to send money?")
                        .setMessage("Account no: " + accountNo + "\nName: " + accountName)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Shown on the UI thread before the worker starts, so the
                                // handler's dismiss always has a target.
                                loadingDialog = LoadingDialog.getInstance();
                                loadingDialog.show(activity, context.getString(R.string.app_name), false);
                                // Network work runs off the UI thread. The amount and the radio
                                // choice are read inside run, so they reflect the dialog at the
                                // moment of sending.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Builds the dmr.aspx query. mode is IMPS when that
                                            // radio button is checked and NEFT otherwise, and the
                                            // beneficiary values come from the shared fields set
                                            // by the row's Transfer button.
                                            sendTransferRequest(ServerConfig.getBaseUrl(context) + "dmr.aspx?"
                                                    + "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                                    + "&mode=" + (rbIMPS.isChecked() ? "IMPS" : "NEFT")
                                                    + "&mobile=" + prefs.getString("sendermobile", null)
                                                    + "&Amount=" + etAmount.getText().toString()
                                                    + "&bank=" + URLEncoder.encode(bankName, "UTF-8")
                                                    + "&name=" + URLEncoder.encode(accountName, "UTF-8")
                                                    + "&accountno=" + URLEncoder.encode(accountNo, "UTF-8")
                                                    + "&beneid=" + URLEncoder.encode(beneId, "UTF-8")
                                                    + "&ifsc=" + URLEncoder.encode(ifsc, "UTF-8")
                                            );

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Builds the OTP dialog for deleting the beneficiary in the shared fields. It opens only from
     * case 0 of the handler, after the first delete call. Submitting sends the OTP on a worker
     * thread, and the reply returns as handler code 2.
     */
    private void showDeleteDialog() {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dmr_delete_dialog, viewGroup, false);
        ImageView contact_bs_cross = dialogView.findViewById(R.id.contact_bs_cross);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tvAccountName = dialogView.findViewById(R.id.tvAccountName);
        TextView tvBank = dialogView.findViewById(R.id.tvBank);
        TextView tvIFSC = dialogView.findViewById(R.id.tvIFSC);
        TextView tvAccountNo = dialogView.findViewById(R.id.tvAccountNo);
        final EditText etOTP = dialogView.findViewById(R.id.etOTP);
        Button bttnTransfer = dialogView.findViewById(R.id.bttnTransfer);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.NewDialog);
        alertDialog.setCancelable(false);
        alertDialog.setView(dialogView);

        // Kept in the field so case 2 can close it after a successful deletion.
        deleteDialog = alertDialog.create();
        deleteDialog.show();

        tv_title.setText(Html.fromHtml("Delete Beneficiary"));
        tvAccountName.setText(accountName);
        tvBank.setText(bankName);
        tvIFSC.setText(ifsc);
        tvAccountNo.setText(accountNo);

        contact_bs_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        bttnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty OTP is stopped with a message before any request is made.
                if (etOTP.getText().toString().equals("")) {
                    etOTP.requestFocus();
                    showMessage("Please enter OTP");
                    return;
                }

                loadingDialog = LoadingDialog.getInstance();
                loadingDialog.show(activity, context.getString(R.string.app_name), false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends the entered OTP with the stored sender details and the shared
                            // beneId, which is the same beneficiary named in this dialog.
                            sendDeleteOtpRequest(ServerConfig.getBaseUrl(context) + "deletebeneotp.aspx?"
                                    + "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                    + "&senderid=" + prefs.getString("senderid", null)
                                    + "&mobile=" + URLEncoder.encode(prefs.getString("sendermobile", null), "UTF-8")
                                    + "&beneid=" + URLEncoder.encode(beneId, "UTF-8")
                                    + "&otp=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8")
                            );

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                thread.start();

            }
        });

    }

    /**
     * The four send methods share one shape: log the URL with the password value masked, then run
     * an HTTP task whose success callback stores the reply and posts this method's handler code, 3
     * here.
     */
    private void sendTransferRequest(String myurl) {
        try {
            // The pattern replaces everything after Password= up to the next ampersand;
            // Password=xyz&mode=IMPS is printed as Password=***&mode=IMPS.
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=***"));
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    // The reply must be stored before the message is posted, because the handler
                    // reads the field and not the message.
                    BeneficiaryAdapter.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(3);
                }

                @Override
                public void onError() {
                    // A failed request only shows a toast and clears the loading dialog; the
                    // handler is not involved.
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();

        } catch (Exception ex) {
            // If creating or starting the task throws, the exception text takes the place of the
            // reply. The handler still runs, dismisses the loading dialog and parses this text
            // like any reply.
            responseData = ex.getMessage();
            responseHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Same steps as sendTransferRequest, but posts code 2, which the handler treats as the OTP
     * deletion reply.
     */
    private void sendDeleteOtpRequest(String myurl) {
        try {
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=***"));
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    BeneficiaryAdapter.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(2);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();

        } catch (Exception ex) {
            responseData = ex.getMessage();
            responseHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Package-private so DeleteRunnable can call it. It posts code 0, whose handler step either
     * reloads the list or opens the OTP dialog.
     */
    final void sendDeleteRequest(String myurl) {
        try {
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=***"));
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    BeneficiaryAdapter.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();

        } catch (Exception ex) {
            responseData = ex.getMessage();
            responseHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Called from VerifyRunnable; posts code 1, whose handler step only shows the server's
     * message.
     */
    final void sendVerifyRequest(String myurl) {
        try {
            System.out.println("output:........" + myurl.replaceAll("Password=[^&]*", "Password=***"));
            // Unlike the other three, it uses HttpPostTask and passes
            // ServerConfig.credentials(prefs). The verify URL built by VerifyRunnable carries no
            // user name or password.
            HttpRequestTask httpRequestTask = new HttpPostTask(context, myurl, ServerConfig.credentials(prefs), new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    BeneficiaryAdapter.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();

        } catch (Exception ex) {
            responseData = ex.getMessage();
            responseHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Returns the text of the first child of the first element named tag inside element, or an
     * empty string if that element has no children. A status holding Success returns Success; an
     * empty message element returns an empty string. A missing tag makes item(0) null and throws,
     * which the handler catches.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Builds a fresh dialog from my_dialog on every call and shows the given text until its OK
     * button is pressed.
     */
    private void showMessage(String messagetxt) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        final TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        messageDialog = builder.create();
        messageDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class BeneficiaryViewHolder {
        TextView accountNameView;
        TextView bankView;
        TextView ifscView;
        TextView accountNoView;
        Button transferButton;
        Button validateButton;
        Button deleteButton;
    }
}
