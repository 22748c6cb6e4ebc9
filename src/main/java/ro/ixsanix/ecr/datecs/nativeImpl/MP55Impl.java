/*
 * Drives one cash register connection: startSelling takes each bon from productsList, sell_bon
 * sends its products in order through sell_product, and finishedBon reports the outcome. Every
 * command follows a lock handshake: acquireLock_TypeA polls with TAKE_MESSAGE until a type A
 * status arrives, lock caches that status in lastLocked, freeLock drops the cache, and releaseLock
 * also writes RELEASE_MESSAGE. sell_product confirms a sale by comparing the status id (Z number,
 * bon number, index) and, for products, the total, before and after the write. A closed register
 * surfaces as CasaClosedException, which ends the selling loop, while a set anulareBon flag drops
 * the current bon through DoNotProcessCurrentBonException.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.utils.Logger;

public class MP55Impl extends EcrImpl implements MP55Interface
{

    /**
     * Milliseconds that acquireLock_TypeA keeps polling before it throws
     * AcquireLockTimeoutException.
     */
    private static final int ACQUIRE_LOCK_TIMEOUT = 10000;
    /**
     * Milliseconds passed to read after each TAKE_MESSAGE poll in acquireLock_TypeA.
     */
    private static final int READ_TIMEOUT = 150;
    /**
     * Result codes returned by sell_product; sell_bon branches on them, and only SUCCESS adds the
     * product to the list of sold products.
     */
    private static final int SUCCESS = 0;
    private static final int CLOSED_BEFORE_SELL = 1;
    private static final int CLOSED_BEFORE_CONFIRM = 2;
    private static final int ANULARE_BON = 3;
    private static final int IGNORED_PRODUCT = 4;

    /**
     * Cached status from the last acquire; lock returns it instead of polling again until freeLock
     * or releaseLock clears it.
     */
    private ArrivedMessage lastLocked;
    /**
     * When true, printTotalAfter sends a total after every bon, even if the status shows no
     * remaining total.
     */
    private boolean forceTotal  = true;
    /**
     * Set through setAnulareBon; printTotal checks it after each lock, resets it and throws
     * DoNotProcessCurrentBonException, so the current bon is abandoned at its next total check.
     */
    private boolean anulareBon  = false;

    public MP55Impl(Vector license, int id, Vector<EcrFeedbackInterface> feedbackInterface, boolean rts, PortSettingsPureJava.SerialLibrary type)
    {
        super(license, id, feedbackInterface, rts, type);
    }

    public void setAnulareBon(boolean anulareBon)
    {
        this.anulareBon = anulareBon;
    }

    public boolean isForceTotal()
    {
        return forceTotal;
    }

    public void setForceTotal(boolean forceTotal)
    {
        this.forceTotal = forceTotal;
    }

    /**
     * Returns true while isRunning holds, so it can sit in loop conditions; otherwise it throws
     * CasaClosedException, which unwinds to startSelling.
     */
    private boolean check_running() throws CasaClosedException
    {
        if (isRunning())
            return true;
        else
            throw new CasaClosedException();
    }
    /**
     * Z and bon numbers from the latest status, set in sell_product and stamped on the bon by
     * finishedBon.
     */
    private int nrBon = 0;
    private int nrZ = 0;
    /**
     * Set by finishedBon; startSelling clears it before sell_bon and uses it to decide whether a
     * fallback report is needed.
     */
    private boolean bonReported = false;

    /**
     * Outcome codes attached to each bon through setCasaExplain; getCode exposes the number.
     */
    public static enum CASA_EXPLAIN_MESSAGES {

        BON_SELLED_NORMALLY(1), BON_IN_QUEUE_WHEN_DRIVER_STARTED(2), BON_CLOSED_COMMAND_F(3), BON_SKIPPED_BECAUSE_CMDLINE_PARAM(4), BON_FAILED(5);
        int CODE;

        CASA_EXPLAIN_MESSAGES(int code)
        {
            CODE = code;
        }

        public int getCode()
        {
            return CODE;
        }
    }

    /**
     * Besides recording the bon, sets bonReported so startSelling does not report the same bon a
     * second time.
     */
    private void finishedBon(CASA_EXPLAIN_MESSAGES explain, Bon bon, int nrBon, int nrZ, boolean lastBon)
    {
        bonReported = true;
        productsList.selled(bon);
        bon.setCasaExplain(explain);
        bon.setCasaBon(nrBon + "");
        bon.setCasaZ(nrZ + "");

        feedbackList.addBon(bon);
        notifyListeners(explain, bon, nrBon, nrZ, lastBon);
    }

    /**
     * Runs until the register closes. DoNotProcessCurrentBonException only moves on to the next
     * bon, skipping both the fallback report and saveLogs.
     */
    protected void startSelling()
    {
        Logger.logVerbose(this, "ECR " + id + " : STARTING TO SELL");
        Utils.startEcrLoggsArchivatorThread(id);

        while (true)
        {
            try
            {
                Bon bon = productsList.nextBon();

                // Example: skipBons of 2 skips the next two bons, each reported as
                // BON_SKIPPED_BECAUSE_CMDLINE_PARAM with -1 for both numbers.
                if(EcrLogic.skipBons > 0)
                {
                    EcrLogic.skipBons--;
                    finishedBon(CASA_EXPLAIN_MESSAGES.BON_SKIPPED_BECAUSE_CMDLINE_PARAM, bon, -1, -1, false);
                    System.out.println("Skipping bon!");
                }
                else
                {
                    Date start = new Date();
                    bonReported = false;
                    sell_bon(bon);
                    // Fallback for paths where sell_bon returns without calling finishedBon, such
                    // as the no-license path, an empty product list, or an anulare_bon return
                    // before the last product was reached.
                    if (!bonReported)
                        finishedBon(CASA_EXPLAIN_MESSAGES.BON_IN_QUEUE_WHEN_DRIVER_STARTED, bon, nrBon, nrZ, true);
                    this.logger.saveLogs(start);
                }
            }
            catch (CasaClosedException e)
            {
                Logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>> ECR " + id + " : CLOSED <<<<<<<<<<<<<<<<<<<<<<<<<");
                // Stops the driver and leaves the loop, so no further bons are taken.
                stop();
                break;
            }
            catch (DoNotProcessCurrentBonException e)
            {
               // do nothing
            }
        }

    }

    /**
     * Releases any held lock, clears a leftover total, then either prints the no-license message
     * followed by a total or sends every product in order, and finally runs the total check
     * governed by forceTotal.
     */
    private void sell_bon(Bon bon) throws CasaClosedException, DoNotProcessCurrentBonException
    {
        if (bon == null)
        {
            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>  ECR " + id + " : BON == NULL <<<<<<<<<<<<<<<<<<<<");
            return;
        }
        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  ECR " + id + " :BON START <<<<<<<<<<<<<<<<<<<<<<<<<<");
        logger.logVerbose(this, bon.getSource());

        // Clears the cached status so printTotalBefore polls a fresh one.
        releaseLock();
        printTotalBefore();
        if (!licenseInstance.isLicensed())
        {
            logger.logVerbose(this, " ECR " + id + " :HAVE NO LICENSE");
            sell_product(wrapper.buildNoLicenseMessage());
            sell_product(Wrapper.buildTotal());
        }
        else
        {
            // Products confirmed so far; anulare_bon receives exactly these, so ignored products
            // are left out.
            Vector<Product> selled_products = new Vector();
            boolean selledOneProduct = false;
            try
            {
                Vector products = bon.getProducts();

                for (int i = 0; i < products.size(); i++)
                {
                    Product p = (Product) products.get(i);
                    if (i + 1 == products.size())
                    {
                        // startSelling does not report the bon again once finishedBon has
                        // run here.
                        this.finishedBon(CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY, bon, nrBon, nrZ, true);
                    }
                    int result = sell_product(p);
                    if (result == SUCCESS)
                    {
                        selledOneProduct = true;
                        selled_products.add(p);
                    }
                    else
                    {
                        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>  NOT SUCCESS  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                        // Both close results end the bon; the catch below reports it as
                        // BON_CLOSED_COMMAND_F only if at least one product was sold.
                        if (result == CLOSED_BEFORE_SELL)
                        {
                            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> CLOSED BEFORE SELL <<<<<<<<<<<<<<<<<<<<<<<");
                            throw new CasaClosedException();
                        }
                        else if (result == CLOSED_BEFORE_CONFIRM)
                        {
                            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> CLOSED BEFORE CONFIRM <<<<<<<<<<<<<<<<<<<<<<");
                            throw new CasaClosedException();
                        }
                        else if (result == ANULARE_BON)
                        {
                            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> ANULARE BON <<<<<<<<<<<<<<<<<<<<<<<<<<");
                            // Returns without printTotalAfter, because anulare_bon sends its own
                            // total.
                            anulare_bon(selled_products);
                            return;
                        }
                        else if (result == IGNORED_PRODUCT)
                        {
                            // An ignored product is not added to selled_products and does not stop
                            // the loop.
                            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> IGNORED PRODUCT <<<<<<<<<<<<<<<<<<<<<<<<<<");
                        }
                    }
                }
            }
            catch (CasaClosedException e)
            {
               if(selledOneProduct) this.finishedBon(CASA_EXPLAIN_MESSAGES.BON_CLOSED_COMMAND_F, bon, nrBon, nrZ, true);
               // Rethrown so startSelling stops the driver.
               throw e;
            }
            // Reached only when every product was processed without an anulare or a close.
            printTotalAfter();
            releaseLock();
        }
    }

    /**
     * Sends the entries Wrapper.getAnulareForProducts builds from the sold products; if the
     * register closes partway it stops early, but a total is still sent afterwards.
     */
    private void anulare_bon(Vector products) throws CasaClosedException
    {
        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>>> ANULATING BON <<<<<<<<<<<<<<<<<<<<<<<<<");
        // Clears the cached status so the first sell_product call polls a fresh one.
        releaseLock();
        products = Wrapper.getAnulareForProducts(products);
        for (int i = 0; i < products.size(); i++)
        {
            Product p = (Product) products.get(i);
            int result = sell_product(p);

            if (result == CLOSED_BEFORE_CONFIRM || result == CLOSED_BEFORE_SELL)
            {
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> ANULARE NU A REUSIT <<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> SCOT TOTALUL SI GATA <<<<<<<<<<<<<<<<<<<<<<<<<<<");
                break;
            }
        }
        releaseLock();
        sell_product(Wrapper.buildTotal());
    }

    /**
     * Sends one product and confirms it. The send phase takes a status, writes the raw message up
     * to 8 times until a reply of type 0, and allows 3 lock rounds with a 3 second pause, then
     * moves on to confirming either way. Confirmation takes a new status and fails when its id is
     * unchanged or a PRODUCT's total did not move; the user then picks ignore, anulare or retry.
     */
    private int sell_product(Product product) throws CasaClosedException
    {
        int number_of_atempts_after_error_reply = 0;
        ArrivedMessage lock;
        String id;
        String first_id;
        String second_id;

        logger.logVerbose(this, "\n");

        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>  ECR " + this.id + " : SELLING START <<<<<<<<<<<<<<<<<<<<<<<<");
        logger.logVerbose(this, ">>>>>>>>>>> PRODUCT: " + product.getSource() + " <<<<<<<<<");

        // Total from the status taken before sending; a value of -1 is handled below as a register
        // that reports no total.
        double oldTotal = 0;
        while (true)
        {
            // Reset on every pass of the outer loop, so a user retry compares against a fresh
            // status.
            id = null;
            first_id = null;
            int i;
            boolean done;

            // error messages are retried without using up an attempt
            int maxRetries = 3;
            while (check_running() && maxRetries > 0)
            {
                lock = lock();
                if (lock == null)
                {
                    return CLOSED_BEFORE_SELL;
                }
                else if (lock.isError_Message())
                {
                    logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> THIS IS ERROR MESSAGE(B or F) <<<<<<<<<<<<<<<<<<<<<<<<");
                    logger.logVerbose(this, ">>>>> "+lock);
                    // Without freeLock, the next lock call would return this same error status
                    // from the cache.
                    freeLock();
                    continue;
                }

                this.logger.setNrZ(lock.getNrZ());
                this.logger.setNrBon(lock.getNrBon());

                // Stored on the instance so finishedBon stamps the numbers from the latest status.
                nrBon = lock.getNrBon();
                nrZ = lock.getNrZ();
                oldTotal = lock.getTotal();
                id = typeA_TO_ID(lock);

                // On a later round for the same product, a changed id means an earlier write did
                // register, so the product is reported sold rather than sent again. Example: first
                // round 5_12_3, next round 5_12_4 returns SUCCESS.
                if (first_id == null)
                {
                    first_id = id;
                }
                else
                {
                    if (!first_id.equals(id))
                    {
                        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>>>> DUBLARE DETECTATA <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                        return SUCCESS;
                    }
                }
                logger.logVerbose(this, lock.toString());

                done = false;
                // A reply of type 0 ends the send phase; other replies trigger another write, up
                // to 8 in total.
                for (i = 0; i < 8; i++)
                {
                    logger.logVerbose(this, ">> retry index = " + i);
                    write(product.getRawMessage());
                    ArrivedMessage mm = this.read(100);
                    logger.logVerbose(this, mm.toString());
                    if (mm.getType() == 0)
                    {
                        done = true;
                        break;
                    }
                }
                if (done)
                {
                    break;
                }
                else
                {
                    // Drops the cached status so the next round polls a new one and the id
                    // comparison above can detect a late sale.
                    freeLock();
                }
                maxRetries--;
                try
                {
                    Thread.sleep(3000);
                }
                catch (InterruptedException ex)
                {
                }
            }
            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> SELLED, CONFIRMING... <<<<<<<<<<<<<<<<<<<<<<<<");

            releaseLock(); // so as to obtain a fresh acquire lock message

            lock = lock_new();

            if (lock == null)
            {
                return CLOSED_BEFORE_CONFIRM;
            }
            else if(lock.isError_Message())
            {
                    // An error status at confirmation restarts the whole product, up to 10 times.
                    first_id = null;
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> CONFIRM: THIS IS ERROR MESSAGE(B or F) <<<<<<<<<<<<<<<<<<<<<<<<");
                logger.logVerbose(this, ">>>>> "+lock);

                number_of_atempts_after_error_reply++;

                // Example: the 11th error status falls through; id and second_id then both come
                // from it, so the check below fails and the user is asked.
                if(number_of_atempts_after_error_reply <= 10)
                {
                    continue;
                }
                else
                {
                    logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> NUMBER OF ERROR ATTEMPTS REACHED THE LIMIT, SHOWING ERROR DIALOG <<<<<<<<<<<<<<<<<");
                    id = typeA_TO_ID(lock);
                 }
            }

            second_id = typeA_TO_ID(lock);

            boolean isTotalWrong = false;
            // Only PRODUCT items get the total check; other item types rely on the id change
            // alone.
            if(product.getItemType() == MessageTypes.PRODUCT)
            {
                double newTotal = lock.getTotal();

                logger.logVerbose(this, "AVEM UN PRODUCT : OLD TOTAL : "+oldTotal +" NEW TOTAL : " +newTotal);

                // Example: old and new total both 10.5 with price 2 and quantity 1 flags a wrong
                // total; with price 0 the value is at most 0.0001 and the sale is accepted.
                if(newTotal == oldTotal)
                {
                    if(oldTotal != -1)
                    {
                        double price = product.getItemPrice();
                        double qty = product.getItemQuantity();
                        double value = price * qty;
                        logger.logVerbose(this, "PRODUCT PRICE "+price+" qty : "+qty +" value : " +value);
                        if(value <= 0.0001)
                            logger.logVerbose(this, "PRODUCT VALUE IS ZERO. OK !!");
                        else
                        {
                            logger.logVerbose(this, "TOTAL IS WRONG !! ");
                            isTotalWrong = true;
                        }
                    }
                    else
                    {
                        logger.logVerbose(this, "CASA DE MARCAT FOAAARTE VECHE . NU AM CAMP DE TOTAL !! ");
                    }
                }
            }

            // an unchanged id means the sale did not register
            if (id.equals(second_id) == true || isTotalWrong == true)
            {
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> CONFIRM FAILED <<<<<<<<<<<<<<<<<<<<<<<<<");
                freeLock();
                Logger.logVerbose(this, "ECR INTERFACE: PRODUCT PRINT FAILED");
                // failedPrint receives a clone of the product; 2 ignores it, 1 requests an
                // anulare, and any other value loops back to send the product again.
                int tmp = ecrInterface.failedPrint(product.clone());
                if(tmp == 2)
                {
                    Logger.logVerbose(this, "ECR INTERFACE: user choose IGNORE PRODUCT");
                    return IGNORED_PRODUCT;
                }
                else if (tmp == 1)
                {
                    Logger.logVerbose(this, "ECR INTERFACE: user choose ANULARE BON");
                    return ANULARE_BON;
                }
                else
                    Logger.logVerbose(this, "ECR INTERFACE: user choose RETRY PRODUCT");
            }
            else
            {
                break;
            }
        }
        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> CONFIRMED <<<<<<<<<<<<<<<<<<<<<<<<<<<");
        return SUCCESS;
    }

    /**
     * Before the bon, a total is sent only if the status shows one left over.
     */
    protected void printTotalBefore() throws CasaClosedException, DoNotProcessCurrentBonException
    {
        logger.logVerbose(this, "\n");
        logger.logVerbose(this, "TOTAL CHECK BEFORE SELL");
        printTotal(false);
    }

    /**
     * After the bon, forceTotal decides whether a total is sent regardless of the status.
     */
    protected void printTotalAfter() throws CasaClosedException, DoNotProcessCurrentBonException
    {
        logger.logVerbose(this, "\n");
        logger.logVerbose(this, "TOTAL CHECK AFTER SELL");
        printTotal(forceTotal);
    }

    /**
     * The forceTotal parameter shadows the field. The method takes a status and sells a total
     * through sell_product when forceTotal is set or hasTotalRest reports a remaining total; error
     * statuses are released and polled again.
     */
    private void printTotal(boolean forceTotal) throws CasaClosedException, DoNotProcessCurrentBonException
    {
        logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> VERIFYING TOTAL START <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        ArrivedMessage message = null;

        while (true)
        {
            message = lock();

            if(this.anulareBon)
            {
                anulareBon = false; // reset anulare
                throw new DoNotProcessCurrentBonException(); // do nothing and exit immediately
            }

            if(message.isError_Message())
            {
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> THIS IS ERROR MESSAGE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                releaseLock();
                continue;
            }

            if (message != null)
            {

                if (forceTotal)
                {
                    String log = ">>>>>>>>> FORCED TOTAL FOR: " + message.getSourceBytesAsString();
                    Logger.logVerbose(this, log);
                    logger.logVerbose(this, log);
                }
                else
                {
                    String log = ">>>>>>>>> GETTING TOTAL FROM THIS: " + message.getSourceBytesAsString();
                    Logger.logVerbose(this, log);
                    logger.logVerbose(this, log);
                }

                if (forceTotal == false && message.hasTotalRest() == false)
                {
                    logger.logVerbose(this, ">>>>> TOTAL IS ZERO, DOING NOTHING");
                }
                else
                {
                    logger.logVerbose(this, ">>>>> FOUND LEFT TOTAL, CLEARING IT UP");
                    int tmp = sell_product(Wrapper.buildTotal());
                    // sell_product can return with its confirmation status still cached; freeLock
                    // drops it so the next step polls a fresh status.
                    freeLock();
                    logger.logVerbose(this, ">>>>> CLEAR RESULT = " + tmp);
                }
                logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>> VERIFYING TOTAL END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                return;
            }
            else
            {
                freeLock();
            }
        }
    }

    /**
     * Returns the cached status when present, so repeated calls within one step do not poll the
     * register; otherwise it polls through acquire_lock and caches the result.
     */
    private ArrivedMessage lock() throws CasaClosedException
    {
        ArrivedMessage lock;
        if (lastLocked != null)
        {
            logger.logVerbose(this, ">>>>>>>>>>>>>>>>>>>>>>>> USING LAST LOCK <<<<<<<<<<<<<<<<<<<<<<");
            lock = lastLocked;
        }
        else
        {
            lock = acquire_lock();
            lastLocked = lock;
        }
        return lock;
    }

    /**
     * Forces a fresh poll by clearing the cache first.
     */
    private ArrivedMessage lock_new() throws CasaClosedException
    {
        freeLock();
        return lock();
    }

    /**
     * Clears only the cached status; unlike releaseLock, it writes nothing to the register.
     */
    private void freeLock()
    {
        logger.logVerbose(this, ">>>>>> Clearing current lock");
        lastLocked = null;
    }

    /**
     * Retries acquireLock_TypeA until it returns a status; on a timeout it gives up with
     * CasaClosedException only when detect(false) returns false.
     */
    private ArrivedMessage acquire_lock() throws CasaClosedException
    {
        while (true)
        {
            try
            {
                ArrivedMessage result;
                while ((result = acquireLock_TypeA()) == null)
                ;
                return result;
            }
            catch (AcquireLockTimeoutException e)
            {
                this.logger.logException(this, e);
                boolean detected = detect(false);
                if(!detected)
                    throw new CasaClosedException();
            }
        }
    }

    /**
     * Example: Z number 5, bon 12 and index 3 give 5_12_3; sell_product compares two of these ids
     * to tell whether a sale registered.
     */
    private String typeA_TO_ID(ArrivedMessage message)
    {
        return message.getNrZ() + "_" + message.getNrBon() + "_" + message.getIndex();
    }

    /**
     * Each round clears the reader, writes TAKE_MESSAGE, reads one reply and acknowledges any
     * valid one. A type A reply updates the license series and is returned, a NACK triggers
     * releaseLock, and other replies are ignored until ACQUIRE_LOCK_TIMEOUT runs out.
     */
    private ArrivedMessage acquireLock_TypeA() throws AcquireLockTimeoutException, CasaClosedException
    {
        ArrivedMessage message;
        logger.logVerbose(this, "Acquiring lock");
        long start = System.currentTimeMillis();
        while (check_running() && System.currentTimeMillis() - start < ACQUIRE_LOCK_TIMEOUT)
        {
            clearReader();
            write(Constants.TAKE_MESSAGE);

            message = this.read(READ_TIMEOUT);

            if (message.isValid())
            {
                write(Constants.ACK_MESSAGE);

                if (message.isType_A())
                {
                    this.licenseInstance.updateSerie(message.getSeria());
                    return message;
                }
                else if (message.isNACK())
                {
                    releaseLock();
                }
            }
        }
        throw new AcquireLockTimeoutException();
    }

    /**
     * Clears the cached status and writes RELEASE_MESSAGE, so the next lock call must poll a new
     * status.
     */
    private void releaseLock() throws CasaClosedException
    {
        logger.logVerbose(this, "Releasing lock");
        this.freeLock();
        write(Constants.RELEASE_MESSAGE);
    }
}
