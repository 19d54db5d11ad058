/*
 * Runs a tablet points-donation flow across four screens: donate summary, beneficiary card, points
 * amount and final recap. Helper GUI objects fill each screen, and handler callbacks report OK or
 * cancel, which switches the visible screen and tracks it in currentScreen. Donation info is
 * fetched once on a worker thread and posted back through mHandler before the two chooser screens
 * are bound. A confirmed donation runs through the donate GUI, fills the recap screen, then
 * refreshes the card points on another thread.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.barcode.IntentResult;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.custom.LockableHorizontalScrollView;
import it.galrivex.mobile.donazionepunti.DonazioneChooseDestCardGUI;
import it.galrivex.mobile.donazionepunti.DonazioneChoosePointsGUI;
import it.galrivex.mobile.donazionepunti.DonazionePuntiGUI;
import it.galrivex.mobile.donazionepunti.DonazionePuntiRiepilogoGUI;
import it.galrivex.mobile.donazionepunti.DonazioneStatusProvider;
import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.DonateInfo;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.model.FidatyCardsPoints;
import it.galrivex.mobile.model.User;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.BarcodeHelper;
import it.galrivex.mobile.utils.DLog;
import it.galrivex.mobile.utils.Utils;

public class DonatePointsFragment extends BaseTabletFragment {
	private LinearLayout screensContainerPanel;
	private LockableHorizontalScrollView screensContainer;

	private View screenDonate;
	private View screenBeneficiario;
	private View screenChoosePoints;
	private View screenRiepilogo;
	private View beneficiarioToolbar;
	private View choosePointsToolbar;

	private DonazionePuntiGUI donateGUI;
	private DonazioneChooseDestCardGUI chooseDestCardGui;
	private DonazioneChoosePointsGUI choosePointsGui;
	private DonazionePuntiRiepilogoGUI riepilogoGui;

	private Button confirmButton;
	private Button confirmRiepilogoButton;
	private Button choosePointsOkButton;
	private Button choosePointsCancelButton;
	private Button beneficiarioOkButton;
	private Button beneficiarioCanceButton;
	/**
	 * Guards performGetDonateInfo: stays true after a successful load so later calls do nothing,
	 * and is reset only by a failed request or by createViews.
	 */
	private boolean updating;
	private ImageButton infoMessagePopupButton;

	/**
	 * Holds one of the four screen views and is compared by reference in manageBack to pick the
	 * back action.
	 */
	private View currentScreen;

	/**
	 * Reads the selected card and the user from the singletons on every call, so the GUI helpers
	 * always see current values and never a copy taken when the screen was built.
	 */
	private DonazioneStatusProvider donazioneStatusProvider = new DonazioneStatusProvider() {
		public FidatyCardPoints getSelectedCard() {
			return CommonsBase.getInstance().getSelectedCardById(getActivity());
		}

		public User getUser() {
			return Commons.getInstance().getUser();
		}
	};
	/**
	 * Both dialog buttons go to dialogClickListener, which starts the donation only on the
	 * positive button.
	 */
	private View.OnClickListener confirmButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle("Conferma donazione");
			builder.setMessage("Sei sicuro di voler donare i punti?").setPositiveButton("Si", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	};

	/**
	 * Panel donatore
	 */
	private View.OnClickListener donatorePanelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	/**
	 * panel beneficiario
	 */
	private View.OnClickListener beneficiarioPanelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchToBeneficiarioPanel();

		}
	};
	/**
	 * Panel punti donati
	 */
	private View.OnClickListener puntiDonatiPanelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchToChoosePointsPanel();
		}
	};
	private View.OnClickListener infoMessagePopupButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Donazione punti");

			// With no donation info loaded yet, the click returns without showing a dialog.
			if (donateGUI.getDonazioneInfo() == null) {
				return;
			}
			builder.setMessage(donateGUI.getDonazioneInfo().getDescrizioneTagli());

			builder.setCancelable(false);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes, while onActivityCreated still
		// rebuilds the views and GUI helpers each time.
		this.setRetainInstance(true);
	}

	/**
	 * Loads the donation info once and then binds the two chooser screens. A failed request or a
	 * new set of views clears updating, so the info can be loaded again. If the info is already held,
	 * the choosers are bound at once on the UI thread.
	 */
	private void performGetDonateInfo() {

		if (updating == false) {
			updating = true;
			// Info already held by the donate GUI means this is already on the UI thread, so the
			// choosers are bound directly with no network call.
			if (donateGUI.getDonazioneInfo() != null) {
				donateGUI.updateInfoMessage();
				bindChoosers();
			} else {
				new Thread(new Runnable() {
					public void run() {
						showProgressAsync();
						NetworkService.getInstance().getDonateInfo(new NetworkServiceListener() {

							public void getDonateInfoPerformed(DonateInfo donateInfo) {
								// The info is stored from the listener's thread, and only the view
								// work is posted to mHandler, since views must be touched on the
								// UI thread.
								donateGUI.setDonateInfo(donateInfo);
								mHandler.post(new Runnable() {

									public void run() {
										donateGUI.updateInfoMessage();
										bindChoosers();
									}
								});
								// Runs right after the post, so the progress indicator may be
								// hidden before the posted binding has run.
								hideProgressAsync();
							}

							public void getDonateInfoFailed(Throwable reason) {

								// Reset before showing the error so a later call can retry the
								// load.
								updating = false;
								hideProgressAsync();
								if (!Utils.isConnected(getActivity())) {
									showUserDialogAsync("Errore di rete");
								} else {
									showServiceNotAvailableDialogAsync();
								}
							}

							public void onNetworkCallFailed(int responseCode) {
								updating = false;
								hideProgressAsync();
								// A 401 response shows the wrong-login message, and any other code
								// shows the generic service-unavailable dialog.
								if (responseCode == 401) {
									showUserDialogAsync(getString(R.string.wrong_login));
								} else {
									showServiceNotAvailableDialogAsync();
								}

							}
						});
					}
				}).start();
			}
		}
	}

	private void hideDonatePanel() {
		confirmButton.setVisibility(View.GONE);
		screenDonate.setVisibility(View.GONE);
	}

	private void hideChoosePointsPanel() {
		screenChoosePoints.setVisibility(View.GONE);
		choosePointsToolbar.setVisibility(View.GONE);
	}

	private void hideRiepilogoPanel() {
		screenRiepilogo.setVisibility(View.GONE);
		confirmRiepilogoButton.setVisibility(View.GONE);
	}

	/**
	 * Each switchTo method shows one screen with its toolbar or button and hides the other three
	 * with GONE, so they take no layout space.
	 */
	private void switchToBeneficiarioPanel() {
		beneficiarioToolbar.setVisibility(View.VISIBLE);
		currentScreen = screenBeneficiario;

		hideDonatePanel();
		hideChoosePointsPanel();
		hideRiepilogoPanel();

		screenBeneficiario.setVisibility(View.VISIBLE);
	}

	private void switchToRiepilogoPanel() {
		screenRiepilogo.setVisibility(View.VISIBLE);
		currentScreen = screenRiepilogo;

		hideDonatePanel();
		hideChoosePointsPanel();
		hideBeneficiarioPanel();
		confirmRiepilogoButton.setVisibility(View.VISIBLE);
	}

	private void switchToChoosePointsPanel() {
		screenChoosePoints.setVisibility(View.VISIBLE);
		currentScreen = screenChoosePoints;

		hideDonatePanel();
		hideBeneficiarioPanel();
		hideRiepilogoPanel();
		choosePointsToolbar.setVisibility(View.VISIBLE);
	}

	private void hideBeneficiarioPanel() {
		screenBeneficiario.setVisibility(View.GONE);
		beneficiarioToolbar.setVisibility(View.GONE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params come from a container and fill-parent
		// params are set explicitly on the root.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.donate_points_fragment_container, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createViews();
	}

	private void createViews() {

		screensContainer = (LockableHorizontalScrollView) getView().findViewById(R.id.screensContainer);
		screensContainer.setSmoothScrollingEnabled(true);
		screensContainer.setIsScrollable(false);

		screensContainerPanel = (LinearLayout) getView().findViewById(R.id.screensContainerPanel);

		screenDonate = getView().findViewById(R.id.screenDonate);
		confirmButton = (Button) getView().findViewById(R.id.confirmButton);

		screenBeneficiario = getView().findViewById(R.id.screenBeneficiario);
		// INVISIBLE keeps the chooser screens in the layout for measuring while hidden, unlike the
		// GONE used when switching screens.
		screenBeneficiario.setVisibility(View.INVISIBLE);

		beneficiarioToolbar = getView().findViewById(R.id.beneficiarioToolBar);

		beneficiarioOkButton = (Button) getView().findViewById(R.id.beneficiarioOkButton);

		beneficiarioCanceButton = (Button) getView().findViewById(R.id.beneficiarioCancelButton);

		screenChoosePoints = getView().findViewById(R.id.screenChoosePoints);

		screenChoosePoints.setVisibility(View.INVISIBLE);

		choosePointsToolbar = getView().findViewById(R.id.choosePointsToolBar);

		choosePointsOkButton = (Button) getView().findViewById(R.id.choosePointsOkButton);

		choosePointsCancelButton = (Button) getView().findViewById(R.id.choosePointsCancelButton);

		infoMessagePopupButton = (ImageButton) screenChoosePoints.findViewById(R.id.infoMessagePopupButton);
		infoMessagePopupButton.setOnClickListener(infoMessagePopupButtonClick);

		donateGUI = new DonazionePuntiGUI();

		donateGUI.bind(screenDonate, donazioneStatusProvider);
		donateGUI.bindConfirmButton(confirmButton);

		donateGUI.setDonatorePanelClick(donatorePanelClick);
		donateGUI.setBeneficiarioPanelClick(beneficiarioPanelClick);
		donateGUI.setPuntiDonatiPanelClick(puntiDonatiPanelClick);
		donateGUI.setConfirmPanelClick(confirmButtonClick);
		donateGUI.updateDonatoreCard();

		screenRiepilogo = getView().findViewById(R.id.screenRiepilogo);
		confirmRiepilogoButton = (Button) getView().findViewById(R.id.confirmRiepilogoButton);

		riepilogoGui = new DonazionePuntiRiepilogoGUI();
		riepilogoGui.bind(screenRiepilogo, donazioneStatusProvider, riepilogoHandler);
		riepilogoGui.bindConfirmButton(confirmRiepilogoButton);

		// Order matters: the views and donate GUI must exist before updateDimensions and the info
		// load use them, and updating is cleared so this new set of views triggers a fresh load.
		currentScreen = screenDonate;

		updateDimensions();
		updating = false;
		performGetDonateInfo();
	}

	/**
	 * Aggiorna le dimensioni della scroll view e dei panel interni in base
	 * all'orientamento
	 */
	private void updateDimensions() {
		// recupera la dimensione dello schermo
		int bound = getActivity().getResources().getDisplayMetrics().widthPixels;

		// in modo da poter misurare il container alla dimensione dello
		// schermo
		getView().measure(View.MeasureSpec.makeMeasureSpec(bound, View.MeasureSpec.EXACTLY), 0);

		// calcola la dimensione del container sottraendovi la dimensione
		// del menu
		int w = getView().getMeasuredWidth() - Utils.convertDensityPixel(300, getActivity());

		// One LayoutParams object is shared by all four screens, so each gets the same width. For
		// example, an exact 1280 px measure with 300 dp converting to 600 px gives each screen a
		// width of 680 px.
		ViewGroup.LayoutParams p = screenBeneficiario.getLayoutParams();
		p.width = w;
		screenBeneficiario.setLayoutParams(p);

		screenChoosePoints.setLayoutParams(p);

		screenDonate.setLayoutParams(p);
		screenRiepilogo.setLayoutParams(p);
	}

	/**
	 * Called only once donation info is available, because the points chooser is bound with that
	 * info.
	 */
	private void bindChoosers() {
		chooseDestCardGui = new DonazioneChooseDestCardGUI();
		chooseDestCardGui.bind(screenBeneficiario, chooseDestCardHandler);
		chooseDestCardGui.bindOkButton(beneficiarioOkButton);
		chooseDestCardGui.bindCancelButton(beneficiarioCanceButton);

		choosePointsGui = new DonazioneChoosePointsGUI();
		choosePointsGui.bind(screenChoosePoints, donateGUI.getDonazioneInfo(), choosePointsHandler,
				donazioneStatusProvider);
		choosePointsGui.bindOkButton(choosePointsOkButton);
		choosePointsGui.bindCancelButton(choosePointsCancelButton);
	}

	/** handler della notifica di conferma scelta del beneficiario */
	private DonazioneChooseDestCardGUI.DonazionePuntiChooseDestCardGUIHandler chooseDestCardHandler = new DonazioneChooseDestCardGUI.DonazionePuntiChooseDestCardGUIHandler() {

		// Copies the barcode text typed or scanned in the beneficiary chooser into the donate GUI,
		// refreshes its beneficiary line, then returns to the donate screen.
		public void proceedAfterOk() {

			String beneficiarioCartaId = chooseDestCardGui.getBarcodeText();
			donateGUI.setBeneficiatioCartaId(beneficiarioCartaId);
			donateGUI.updateBeneficiarioCarta();

			backToDonatePanel();
		}

		public void proceedAfterCancel() {
			backToDonatePanel();
		}

		// The scan result comes back through onActivityResult, which writes it into the same
		// chooser.
		public void callBarcodeScan() {
			BarcodeHelper.performBarcodeScan(getActivity());
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only results with request code 73 are handled, and the raw intent extras are logged
		// before parsing.
		if (requestCode == 73) {

			if (intent != null) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				DLog.hard("scan result = " + contents + " scan result format = " + format);
			}
			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

			// A null parse result leaves the chooser's barcode text unchanged.
			if (scanningResult != null) {
				chooseDestCardGui.setBarcodeText(scanningResult.getContents());
			}
		}
	}

	private DonazioneChoosePointsGUI.DonazionePuntiChoosePointsGUIHandler choosePointsHandler = new DonazioneChoosePointsGUI.DonazionePuntiChoosePointsGUIHandler() {

		// Passes the chosen points as a string to the donate GUI, refreshes its points line and
		// returns to the donate screen.
		public void proceedAfterOk() {

			String puntiDonati = choosePointsGui.getPointsString();
			donateGUI.setPuntiDonati(puntiDonati);

			donateGUI.updatePuntiDonati();

			backToDonatePanel();
		}

		public void proceedAfterCancel() {
			backToDonatePanel();
		}
	};
	private DonazionePuntiRiepilogoGUI.DonazionePuntiRiepilogoGUIHandler riepilogoHandler = new DonazionePuntiRiepilogoGUI.DonazionePuntiRiepilogoGUIHandler() {

		// Also used by manageBack, so pressing back on the recap screen leaves this fragment like
		// pressing OK.
		public void proceedAfterOk() {

			mActivityCallback.resetFidatyPanels();
			// switch to fidatyworld
			mActivityCallback.switchToFidatyWorldFragment(null);

		}

	};

	/**
	 * Makes the donate screen current again and re-enables its confirm button through the GUI,
	 * which decides from the chosen values whether confirming is allowed.
	 */
	private void backToDonatePanel() {
		currentScreen = screenDonate;

		screenDonate.setVisibility(View.VISIBLE);

		// The chooser toolbars and the recap confirm button are hidden here, but the chooser
		// screens keep the visibility they had.
		beneficiarioToolbar.setVisibility(View.GONE);
		choosePointsToolbar.setVisibility(View.GONE);
		confirmRiepilogoButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);

		donateGUI.enableConfirmButtonIfCan();

	}

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other button value falls through the switch and does nothing.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				performDonate();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}

		}

		// Progress is shown synchronously here and hidden by each failure callback. On success it
		// stays visible until riepilogoNetListener hides it after the card refresh.
		private void performDonate() {
			showProgressSync();
			donateGUI.performDonate(new NetworkServiceListener() {

				public void postDonationPerformed() {
					onSuccess();
				}

				public void onNetworkCallFailed(int responseCode) {
					hideProgressAsync();
					if (responseCode == 401) {
						showUserDialogAsync(getString(R.string.wrong_login));
					} else {
						showServiceNotAvailableDialogAsync();
					}
				}

				// Failure with an exception shows a network error when there is no connectivity,
				// otherwise the service-unavailable dialog.
				public void postDonationFailed(Throwable reason) {

					hideProgressAsync();
					if (!Utils.isConnected(getActivity())) {
						showUserDialogAsync("Errore di rete");
					} else {
						showServiceNotAvailableDialogAsync();
					}
				}

				// Failure with a message string shows that message to the user as it is.
				public void postDonationFailed(String errorMsg) {
					hideProgressAsync();
					showUserDialogAsync(errorMsg);
				}
			});
		}

	};

	/**
	 * Runs on the donation listener's thread: the recap screen is filled and shown through
	 * mHandler, then this thread waits two seconds before a new thread starts the card points
	 * refresh.
	 */
	private void onSuccess() {

		// Copies the beneficiary card, donor card and points from the donate GUI into the recap,
		// switches to it, and updates the top bar with the donor's points.
		mHandler.post(new Runnable() {

			public void run() {
				riepilogoGui.setBeneficiarioNumCarta(donateGUI.getBeneficiarioId());
				riepilogoGui.setDonatoreNumeroCarta(donateGUI.getDonatoreId());
				riepilogoGui.setPuntiDonatiPunti(donateGUI.getPuntiDonati());
				switchToRiepilogoPanel();

				// aggiorno
				mActivityCallback.refreshTopBarCardsInfo(donateGUI.getDonatorePunti());
			}
		});

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The refresh runs on its own thread, and its result goes to riepilogoNetListener.
		new Thread(new Runnable() {

			@Override
			public void run() {
				riepilogoGui.performGetFidatyCardsPoints(riepilogoNetListener);
			}
		}).start();

	}

	private NetworkServiceListener riepilogoNetListener = new NetworkServiceListener() {

		@Override
		public void getFidatyCardPointsPerformed(FidatyCardsPoints fidatyCardPoints) {

			// Stores the refreshed points in the shared Commons singleton, where other screens
			// read them.
			Commons.getInstance().setFidatyCardsPoints(fidatyCardPoints);
			hideProgressAsync();

		}

		@Override
		public void getFidatyCardPointsFailed(Throwable reason) {
			hideProgressAsync();

			// Both refresh failure paths tell the user the donation itself went through, since the
			// refresh runs only after postDonationPerformed.
			showUserDialogAsync("Impossibile aggiornare lo stato della carta: Errore di rete\nMa la donazione \ufffd avvenuta correttamente.");
		}

		@Override
		public void onNetworkCallFailed(int responseCode) {
			hideProgressAsync();
			showUserDialogAsync("Impossibile aggiornare lo stato della carta: Errore di rete\nMa la donazione \ufffd avvenuta correttamente.");

		}

	};

	public void onStart() {
		super.onStart();
		this.unlock();
	}

	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

	/**
	 * Returns false on the donate screen, leaving the back press to the caller. Back on a chooser
	 * screen acts as cancel.
	 */
	public boolean manageBack() {
		boolean handled = false;
		if (currentScreen != screenDonate) {
			if (currentScreen == screenBeneficiario) {
				chooseDestCardHandler.proceedAfterCancel();
				handled = true;
			} else if (currentScreen == screenChoosePoints) {
				choosePointsHandler.proceedAfterCancel();
				handled = true;
			} else if(currentScreen == screenRiepilogo){
				// On the recap screen, back acts as OK and leaves the donation flow.
				riepilogoHandler.proceedAfterOk();
				handled=true;
			}
		}

		return handled;
	}

}
