%% Stand-in for the chat server's archive removal (an ejabberd module, compiled by start.sh): answers
%% <iq type='set'><remove xmlns='kewe:archive' participant='JID'/></iq> by deleting the sender's MAM
%% archive with that participant.
-module(mod_kewe_archive).
-export([start/2, stop/1, depends/2, mod_options/1, mod_doc/0, decode_iq_subel/1, process_iq/1]).

-define(NS, <<"kewe:archive">>).

start(Host, _Opts) ->
    gen_iq_handler:add_iq_handler(ejabberd_sm, Host, ?NS, ?MODULE, process_iq).

stop(Host) ->
    gen_iq_handler:remove_iq_handler(ejabberd_sm, Host, ?NS).

depends(_Host, _Opts) -> [{mod_mam, hard}].

mod_options(_Host) -> [].

mod_doc() -> #{}.

%% Keeps the element as it came: xmpp has no codec for this namespace.
decode_iq_subel(El) -> El.

process_iq(IQ) ->
    From = xmpp:get_from(IQ),
    case {xmpp:get_type(IQ), xmpp:get_els(IQ)} of
        {set, [{xmlel, <<"remove">>, Attrs, _}]} ->
            Peer = fxml:get_attr_s(<<"participant">>, Attrs),
            case mod_mam:remove_mam_for_user_with_peer(element(2, From), element(3, From), Peer) of
                {ok, _} -> xmpp:make_iq_result(IQ);
                _ -> xmpp:make_error(IQ, xmpp:err_bad_request())
            end;
        _ ->
            xmpp:make_error(IQ, xmpp:err_bad_request())
    end.
