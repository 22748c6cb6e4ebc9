/*
 * Builds an actions panel of buttons that start import and export jobs for accounting, stock and
 * recipe data. The constructor only fetches the RestLogic singleton; no child is laid out until
 * doStuff calls display. display stacks the accounting-sync group above the initialization group
 * in one column. Each button gets its own listener object, constructed with this panel passed as
 * both arguments.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ActiuniPanel extends ReflectedJPanel implements CleanupRequired {

	RestLogic logic;

	/**
	 * Layout is deferred, so the panel stays empty until doStuff runs.
	 */
	public ActiuniPanel() {
		logic = RestLogic.getInstance();
	}

	/**
	 * Both groups have weight 1 on both axes, so extra space is split between them. Raising gridy
	 * from 0 to 1 places the initialization group below the sync group.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(getOperatiuniCurente(), c);
		c.gridy++;
		add(getOperatiuniInitializare(), c);
	}

	/**
	 * Lays out four rows of buttons holding five, four, five and five buttons. Each row starts by
	 * resetting gridx to 0 and raising gridy. Within a row, gridx is raised before every add after
	 * the first, so buttons run left to right.
	 */
	private JPanel getOperatiuniInitializare() {
		int gi = -1;
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		// a and this are the same reference; both go to every listener constructor.
		ActiuniPanel a = this;

		// **************** PRIMA LINIE BUTOANE ****************
		c.gridx = 0;
		c.gridy = 0;

		JButton importProdusele = new JButton("Import produse");
		importProdusele.addActionListener(new ImportProductsListener(this, a));
		p.add(importProdusele, c);

		c.gridx++;
		JButton reloadHouse = new JButton("Import note");
		reloadHouse.addActionListener(new OrdersXmlImportAction(this, a));
		p.add(reloadHouse, c);

		c.gridx++;
		JButton importExcel = new JButton("Import produse excel");
		importExcel.addActionListener(new ExcelProductsImportAction(this, a));
		p.add(importExcel, c);

		c.gridx++;
		JButton importXml = new JButton("Import niruri xml");
		importXml.addActionListener(new ContaNiruriXmlImportAction(this, a));
		p.add(importXml, c);

		c.gridx++;
		JButton generareCarduriFidelitate = new JButton("Generare carduri fidelitate");
		generareCarduriFidelitate.addActionListener(new CardFidelitateGenerateAction(this, a));
		p.add(generareCarduriFidelitate, c);

		// **************** A2 A LINIE BUTOANE ****************
		c.gridx = 0;
		c.gridy++;

		JButton modificaCodBare = new JButton("Modifica cod bare");
		modificaCodBare.addActionListener(new ImportCoduriBareAction(this, a));
		p.add(modificaCodBare, c);

		c.gridx++;
		JButton modificaPreturi = new JButton("Modifica preturi");
		modificaPreturi.addActionListener(new ImportPreturiAction(this, a));
		p.add(modificaPreturi, c);

		c.gridx++;
		JButton importRetetar = new JButton("Import retetar CSV");
		importRetetar.addActionListener(new ImportRetetarCsvAction(this, a));
		p.add(importRetetar, c);

		c.gridx++;
		JButton importProdusRetetarXls = new JButton("Import produse si retetar XLS");
		importProdusRetetarXls.addActionListener(new ImportRetetarExcelAction(this, a));
		p.add(importProdusRetetarXls, c);

		// **************** A3A LINIE BUTOANE ****************
		c.gridx = 0;
		c.gridy++;

		JButton productsCiel = new JButton("Import produse finite Ciel");
		productsCiel.addActionListener(new CielProductsImportAction(this, a));
		p.add(productsCiel, c);

		c.gridx++;
		JButton persoaneJuridiceCiel = new JButton("Import persoane juridice Ciel");
		persoaneJuridiceCiel.addActionListener(new CielPersJuridiceImportAction(this, a));
		p.add(persoaneJuridiceCiel, c);

		c.gridx++;
		JButton facturiIntrareCiel = new JButton("Import intrare marfa Ciel");
		facturiIntrareCiel.addActionListener(new CielFacturiCumparareImportAction(this, a));
		p.add(facturiIntrareCiel, c);

		c.gridx++;
		JButton facturiVanzareCiel = new JButton("Import facturi vanzare Ciel");
		facturiVanzareCiel.addActionListener(new CielFacturiVanzareImportAction(this, a));
		p.add(facturiVanzareCiel, c);

		c.gridx++;
		JButton transferuriCiel = new JButton("Import transferuri Ciel");
		transferuriCiel.addActionListener(new CielTransferuriImportAction(this, a));
		p.add(transferuriCiel, c);

		// **************** A4A LINIE BUTOANE ****************
		c.gridx = 0;
		c.gridy++;

		// What each button does comes from its listener class and caption, not from the variable
		// name; here that is RetetarMasterErpImportAction.
		JButton previousMasterErp460 = new JButton("Import retetar MasterERP");
		previousMasterErp460.addActionListener(new RetetarMasterErpImportAction(this, a));
		p.add(previousMasterErp460, c);

		c.gridx++;
		JButton productsAdaosMasterErp460 = new JButton("Import produse finite MasterERP");
		productsAdaosMasterErp460.addActionListener(new MateriiPrimeMasterErpImportAction(this, a));
		p.add(productsAdaosMasterErp460, c);

		c.gridx++;
		JButton magisterImport = new JButton("Import Stoc Magister pe Furnizori");
		magisterImport.addActionListener(new MagisterImportAction(this, a));
		p.add(magisterImport, c);

		c.gridx++;
		JButton nessusImport = new JButton("Import Nessus");
		nessusImport.addActionListener(new NessusImportAction(this, a));
		p.add(nessusImport, c);

		c.gridx++;
		JButton assconImport = new JButton("Import ASSCON");
		assconImport.addActionListener(new AssconImportAction(this, a));
		p.add(assconImport, c);

		// The titled border groups all initialization buttons under one caption.
		p.setBorder(new TitledBorder("Operatiuni initializare"));
		return p;
	}

	/**
	 * Builds a single row of four buttons for exchanging data with accounting programs, laid out
	 * left to right by raising gridx.
	 */
	private JPanel getOperatiuniCurente() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;

		// **************** PRIMA LINIE BUTOANE ****************
		c.gridx = 0;
		c.gridy = 0;
		ActiuniPanel a = this;
		c.gridx = 0;
		c.gridy = 0;
		JButton exportAction = new JButton("Export WinMentor");
		exportAction.addActionListener(new WinmentorExportAction(this, a));
		p.add(exportAction, c);

		c.gridx++;
		JButton importArticolePret = new JButton("Import Winmentor Articole");
		importArticolePret.addActionListener(new WinmentorArticoleImportAction(this, a));
		p.add(importArticolePret, c);

		c.gridx++;
		JButton platphormaExportAction = new JButton("Export Platphorma");
		platphormaExportAction.addActionListener(new PlatformaExportAction(this, a));
		p.add(platphormaExportAction, c);

		c.gridx++;
		JButton sagaExportAction = new JButton("Export Saga");
		sagaExportAction.addActionListener(new SagaExportAction(this, a));
		p.add(sagaExportAction, c);

		p.setBorder(new TitledBorder("Sincronizare programe contabile"));
		return p;
	}

	/**
	 * Builds the UI. A second call adds both groups again, because display never removes existing
	 * children.
	 */
	public void doStuff() {
		display();
	}

	/**
	 * Nothing to release: this panel registers no listeners with the logic layer.
	 */
	public void cleanup() {
	}

}
